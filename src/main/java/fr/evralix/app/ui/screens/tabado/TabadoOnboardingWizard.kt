/*
 * Walks a user through five onboarding pages (legal consent, birth year, gender, region and
 * school), then starts a fresh Tabado attempt with the answers. Each page opens the next one from
 * its validation callback, so the nesting sets the order. All pages share one ProgressWizard and
 * are built lazily on first use. The region list reads the fetched infos only once, so the fetch
 * has to finish before the region page is first touched.
 */
package fr.evralix.app.ui.screens.tabado

import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.LegalScreen
import fr.evralix.app.ui.screens.onboarding.BaseOBPage
import fr.evralix.app.ui.screens.onboarding.BaseOBPage.SimpleWizardOBPage
import fr.evralix.app.ui.screens.onboarding.PickerWizardOBPage
import fr.evralix.app.ui.themes.Theme
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.invalid
import fr.evralix.applib.Text
import fr.evralix.model.routing.LegalSection
import fr.evralix.model.tabado.TabadoInfos
import fr.evralix.model.tabado.TabadoOBData
import fr.evralix.model.tabado.TabadoRegion
import fr.evralix.model.tabado.TabadoRole
import fr.evralix.model.tabado.TabadoSchool
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.obs.Const
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

class TabadoOnboardingWizard(session: UiUserSession) : KwitBaseSessionShortcuts(session) {

	private val wizard = ProgressWizard(deps, KwitPalette.kwitGreen.color, 5, false)

	/**
	 * Consent page with no value of its own: it only lets the flow advance once the checkbox is
	 * ticked.
	 */
	private inner class LegalWizardOBPage : BaseOBPage<Unit>(wizard, "") {
		val checkboxAndLabel = vf.checkboxAndLabel(false) { Text(s.legalConsentPPTabado, fonts.bold16) }
		// The web view is pointed at the Tabado privacy section as soon as the page is built.
		val pp = vf.webView().also { LegalScreen.navigateToSection(deps, it, LegalSection.TABADO_PRIVACY) }

		// Privacy policy fills the space above the consent checkbox, which sits above the next button
		override val contentLayout: LayoutFiller.() -> Unit = {
			val checkboxPositioner = _internalGetOrPutPositioner(checkboxAndLabel)
			checkboxPositioner.bottom = nextButton.top - Theme.defaultMargin
			checkboxPositioner.hmargin = Theme.stdHMargin
			_internalFinishAt(checkboxPositioner)
			val ppPositioner = _internalGetOrPutPositioner(pp)
			ppPositioner.top = 0f
			ppPositioner.bottom = checkboxAndLabel.top - Theme.stdVMargin
			ppPositioner.hmargin = Theme.stdHMargin
			_internalFinishAt(ppPositioner)
		}

		override val validValue: Unit get() {
			// An unticked box goes through invalid on the checkbox, so the page yields no value.
			if (!checkboxAndLabel.isChecked) invalid(checkboxAndLabel)
		}
	}

	private val legal by lazy { LegalWizardOBPage() }

	private val birthYearPage by lazy {
		// Starts at the stored birth year, or 2002 if none is stored, and offers 1950 through 2005
		// inclusive.
		PickerWizardOBPage.list(wizard, s.inputBirthYear, model.birthYear ?: Year(2002), { formatted() }, Const(Year(1950)..Year(2005)))
	}

	internal val genderPage: SimpleWizardOBPage<Gender> by lazy {
		val label = vf.label(HGravity.HCENTER, multiline = true) { Text(s.inputGenderPrivacy, fonts.medium16) }
		// Gender.other is preselected. The page value takes singleOrNull, so anything other than
		// exactly one selection is invalid.
		val list = vf.selectionListOfTexts(constant(Gender.entries), setOf(Gender.other)) { it.localizedText }
		SimpleWizardOBPage(wizard, s.inputGender, { list.selected.singleOrNull() ?: invalid(list) }, {
			val listPositioner = _internalGetOrPutPositioner(list)
			listPositioner.width = xmax!!
			_internalFinishAt(listPositioner)
			val labelPositioner = _internalGetOrPutPositioner(label)
			// Pushes the privacy label one default margin below where the positioner would place
			// it.
			labelPositioner.top = labelPositioner.top + Theme.defaultMargin
			labelPositioner.hmargin = Theme.stdHMargin
			_internalFinishAt(labelPositioner)
		})
	}

	/**
	 * Stays null until the fetch in showAndPerformOnboarding assigns it.
	 */
	private var infos by Var<TabadoInfos?>(null)

	internal val regionList by lazy {
		// Runs once, on first access. If infos is still null at that point, the list stays empty
		// and is sorted by name.
		val list = infos?.regions?.toList()?.sortedBy { it.name }.orEmpty()
		vf.selectionListOfTexts(constant(list), setOf(TabadoRegion.default)) { it.name }
	}

	internal val regionPage by lazy {
		SimpleWizardOBPage(wizard, s.inputTabadoRegion, { regionList.selected.singleOrNull() ?: invalid(regionList) }, {
			val positioner = _internalGetOrPutPositioner(regionList)
			positioner.fillBottom()
			_internalFinishAt(positioner)
		})
	}

	internal val schoolList by lazy {
		// This lambda is re-run against the current region selection and keeps only active
		// schools. With no single region selected it yields an empty list.
		val schools = { regionList.selected.singleOrNull()?.schools.orEmpty().filter { it.active }.sortedBy { it.name } }
		vf.selectionListOfTexts(schools, setOf(TabadoSchool.default)) { it.name }
	}

	internal val schoolPage by lazy {
		SimpleWizardOBPage(wizard, s.inputTabadoSchool, { schoolList.validSelected?.singleOrNull() ?: invalid(schoolList) }, {
			val positioner = _internalGetOrPutPositioner(schoolList)
			positioner.fillBottom()
			_internalFinishAt(positioner)
		})
	}

	/**
	 * Suspends until the school page completes. If the model is already fully configured, it
	 * returns right after the theme update.
	 */
	suspend fun showAndPerformOnboarding(role: TabadoRole) {
		deps.updateThemeId(true)
		if (model.isFullyConfiguredTabado) return
		val finisher = Finisher<Unit>()
		// Each page shows the next one once validated; the last one completes the finisher
		legal.show {
			birthYearPage.show { birthYear ->
				genderPage.show { gender ->
					blockWithLoader(200.ms) {
						// Must run before regionPage is first accessed, because that access builds
						// regionList from infos.
						infos = app.tabadoInfos.await().infos
					}
					regionPage.show { region ->
						schoolPage.show { school ->
							editor.startFreshTabadoAttemptAsync(vf.epochClock.now(), role, TabadoOBData(
								birthYear, gender, region, school, null
							))
							finisher.finishWith(Unit)
						}
					}
				}
			}
		}
		finisher.awaitFinish()
	}
}
