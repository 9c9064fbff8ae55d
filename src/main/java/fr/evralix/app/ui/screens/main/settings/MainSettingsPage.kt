/*
 * Builds the main settings screen as one vertical list of section labels, buttons and separators,
 * where each button runs its own action: opening a web modal, a sub-page, an email, a share or a
 * flow. The list is assembled inside observe delegates that read model state. So the premium
 * section depends on subscription state, the data-sharing button on a French locale, and the
 * partnership block on model.partnership. The debug button depends on a flag read once at
 * construction. An inner restart sheet mirrors its two switches into observable vars that restyle
 * their labels, and it hands itself to separate handlers for confirm and cancel.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.appflow.KwitAppFlow
import fr.evralix.app.ui.screens.WebScreen
import fr.evralix.app.ui.screens.onboarding.AvatarWizardFlow
import fr.evralix.app.ui.screens.onboarding.BaseOBPage
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackPressed
import fr.evralix.model.KwitPartnership
import fr.evralix.model.Shared
import fr.evralix.model.routing.LegalSection
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.datatypes.LanguageCode
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.weak.lazyWeak

/**
 * The page title is the localized settings string, passed to SettingsListPage along with the
 * session.
 */
class MainSettingsPage(session: UiUserSession) : SettingsListPage(session, getLocalized(R.string.screenSettings)) {

	/**
	 * Lazy, so the sheet and all its views are only created the first time the restart button is
	 * tapped.
	 */
	private val restartSheet by lazy { RestartSheet() }

	/**
	 * Both switches start selected, and each Var is seeded from its switch, so the label styles
	 * match the switches when the sheet first draws.
	 */
	inner class RestartSheet {
		val trophySwitch = vf.switch(true)
		val notesSwitch = vf.switch(true)
		private val isTrophySelected = Var(trophySwitch.selected)
		private val isNotesSelected = Var(notesSwitch.selected)
		private val sheetTitle = vf.label()(HGravity.LEFT).text { Text(getLocalized(R.string.restartConfirmationSheetHeader), fonts.itemLabel) }.multiline(true)
		/**
		 * A selected item uses bold16 in c.buttonBarDeselected, while an unselected one uses
		 * bold16Secondary in KwitPalette.light; the text lambda reads isTrophySelected for both
		 * the font and the color.
		 */
		private val trophyTitle = vf.label()(HGravity.LEFT).text { Text(getLocalized(R.string.restartConfirmationSheetTrophiesItemTitle), (if (isTrophySelected.get()) fonts.bold16 else fonts.bold16Secondary).copy(color = if (isTrophySelected.get()) c.buttonBarDeselected else KwitPalette.light)) }
		private val notesTitle = vf.label()(HGravity.LEFT).text { Text(getLocalized(R.string.restartConfirmationSheetDiaryItemTitle), (if (isNotesSelected.get()) fonts.bold16 else fonts.bold16Secondary).copy(color = if (isNotesSelected.get()) c.buttonBarDeselected else KwitPalette.light)) }
		/**
		 * The handler receives the sheet itself, including its public trophySwitch and
		 * notesSwitch, together with the outer page.
		 */
		private val sheetActionButton = vf.roundedButton(getLocalized(R.string.settingsRestart)).onClick { RestartSheetActionButton(this, this@MainSettingsPage) }
		private val sheetCancelButton = vf.button().text { Text(getLocalized(R.string.buttonCancel), fonts.bold16Secondary) }.onClick { RestartSheetCancelButton(this) }
		/**
		 * Views are stacked top to bottom, each placed one default margin below the previous one;
		 * the layout uses xmax!!, so the sheet width must be known when the layout runs.
		 */
		val dialog = vf.actionSheet {
			sheetTitle {
				top += ClearTheme.defaultMargin
				hmargin = ClearTheme.defaultMargin
			}
			for ((title, switch) in listOf(trophyTitle to trophySwitch, notesTitle to notesSwitch)) {
				title {
					top += ClearTheme.defaultMargin
					hmargin = ClearTheme.defaultMargin
				}
				switch {
					// The switch starts at its title's top and sits one margin in from the right
					// edge; alignCenterY then centers the two on the same row.
					top = title.top
					right = xmax!! - ClearTheme.defaultMargin
				}
				alignCenterY(title, switch)
			}
			sheetActionButton { top += ClearTheme.defaultMargin }
			sheetCancelButton { top += ClearTheme.defaultMargin }
			// Adds a bottom margin below the cancel button so it does not touch the sheet edge.
			maxBottom += ClearTheme.defaultMargin
		}

		/**
		 * The listeners are assigned on every show, replacing the previous ones rather than
		 * stacking; each click copies the switch state into its Var, which drives the label style.
		 */
		fun show() {
			dialog.show()
			trophySwitch.onClickListener = { isTrophySelected.set(trophySwitch.selected) }
			notesSwitch.onClickListener = { isNotesSelected.set(notesSwitch.selected) }
		}

	}

	/**
	 * Both sub-pages are created on first use through lazyWeak, whereas the notifications page is
	 * built anew on each tap.
	 */
	private val accountSettingsPage by lazyWeak { AccountSettingsPage(session) }
	private val oldHabitsPage by lazyWeak { OldHabitsSettingsPage(session) }

	private val shareLabel = settingsSectionLabel(getLocalized(R.string.settingsShareHeader))
	private val rateApp = settingsButton(getLocalized(R.string.settingsLeaveReview), bolder = false, showLoader = true) { services.review.goAndRateAppInStore() }
	private val faq = settingsButton(getLocalized(R.string.settingsFAQ), bolder = false) { WebScreen(deps).showModal(LegalSection.FAQ) }
	private val requestFeature = settingsButton(getLocalized(R.string.settingsRequestFeature), bolder = false) { services.openRequestFeatureEmail() }
	private val contactUs = settingsButton(getLocalized(R.string.settingsContactSupport), constant(getLocalized(R.string.settingsContactSupportSubtitle)), bolder = false) { services.openContactUsEmail() }
	/**
	 * Once sharing completes, the callback launches ShareTrophiesToUnlock on the UI and records a
	 * Shared entry stamped with the current epoch-clock time and "android".
	 */
	private val share = settingsButton(getLocalized(R.string.settingsShare), bolder = false, color = KwitPalette.kwitGreen.color) { services.share.share("", getLocalized(R.string.shareQuitWithKwit)) { launchUI { ShareTrophiesToUnlock() }; editor.addShare(Shared(vf.epochClock.now(), "android")) } }
	private val sepShare = separator()

	private val communityLabel = settingsSectionLabel(getLocalized(R.string.settingsJoinCommunityHeader))
	private val instagram = settingsButton(getLocalized(R.string.settingsJoinInstagram)) { services.goToInstagram() }
	private val sepCommunity = separator()

	private val myAccountLabel = settingsSectionLabel(getLocalized(R.string.settingsAccountHeader))
	private val accountSettings = settingsButton(getLocalized(R.string.settingsAccountDetail), bolder = true) { showSubPage(accountSettingsPage) }
	private val oldHabits = settingsButton(getLocalized(R.string.settingsOldHabits), bolder = true) { showSubPage(oldHabitsPage) }
	private val notifsSettings = settingsButton(getLocalized(R.string.settingsNotifications), bolder = true) { showSubPage(NotificationsSettingsPage(session)) }
	/**
	 * A throwaway AvatarWizardFlow shows only the theme page and is then closed; the page is cast
	 * to BaseOBPage<Unit> to fit showSinglePageAndFinish.
	 */
	private val appearance = settingsButton(getLocalized(R.string.settingsAppearance), bolder = true) { AvatarWizardFlow(deps).apply { showSinglePageAndFinish(newThemePage() as BaseOBPage<Unit>); close() } }
	private val activationCode = settingsButton(getLocalized(R.string.settingsActivationCode), bolder = true) { AvatarWizardFlow(deps).runActivationCodeFlow(session, "") }
	private val shareMyData = settingsButton(getLocalized(R.string.settingsShareData), bolder = false, color = KwitPalette.kwitGreen.color) { ShareMyData(session) }
	private val startAgain = settingsButton(getLocalized(R.string.settingsRestart), color = KwitPalette.kwitGreen.color) { restartSheet.show() }
	private val sepMyAccount = separator()

	private val premiumLabel = settingsSectionLabel(getLocalized(R.string.settingsPremiumHeader))
	private val restorePurchases = settingsButton(getLocalized(R.string.buttonRestorePurchase), showLoader = true) { restorePurchases() }
	private val unsubscribe = settingsButton(getLocalized(R.string.androidButtonUnsubscribe), bolder = true) { Unsubscribe(session) }
	private val sepPremium = separator()

	private val aboutLabel = settingsSectionLabel(getLocalized(R.string.settingsLegalInformationHeader))
	private val tos = settingsButton(getLocalized(R.string.settingsTermsOfServices), bolder = true) { WebScreen(deps).showModal(LegalSection.TERMS_OF_USE) }
	private val privacyPolicy = settingsButton(getLocalized(R.string.settingsPrivacyPolicy), bolder = true) { WebScreen(deps).showModal(LegalSection.PRIVACY_POLICY) }
	private val sepAbout = separator()

	private val scienceLabel = settingsSectionLabel(getLocalized(R.string.settingsMedicalAndScientificBasisHeader))
	private val sciencesReferences = settingsButton(getLocalized(R.string.settingsScientificReferences), bolder = true) { WebScreen(deps).showModal(LegalSection.SCIENTIFIC_BASIS) }
	private val scienceCommittee = settingsButton(getLocalized(R.string.settingsScientificCommitee), bolder = true) { WebScreen(deps).showModal(LegalSection.SCIENTIFIC_COMMITTEE) }
	private val contributors = settingsButton(getLocalized(R.string.settingsMedicalAndScientificContributors), bolder = true) { WebScreen(deps).showModal(LegalSection.SCIENTIFIC_CONTRIBUTORS) }
	private val researchPapers = settingsButton(getLocalized(R.string.settingsScientificStudies), bolder = true) { WebScreen(deps).showModal(LegalSection.SCIENTIFIC_STUDIES) }
	private val sepScience = separator()

	/**
	 * The label and logo are wrapped together with small and standard vertical margins, and they
	 * only appear in the list for the pierreFabre partnership.
	 */
	private val partnerShipLabel = vf.label()(HGravity.LEFT).multiline(true)(getLocalized(R.string.partnerHeader))(ThemeFonts::bold16)
	private val pierreFabreLogo = vf.image { images.pierreFabreLogo }
	private val pierreFabre = vf.layoutView {
		wrapIn(Margin(top = ClearTheme.smallMargin, bottom = ClearTheme.stdVMargin)) {
			partnerShipLabel { left = ClearTheme.stdHMargin }
			pierreFabreLogo {
				top += ClearTheme.defaultMargin
				// The width is given in dp and converted to pixels, so at 3 pixels per dp the logo
				// is 600 px wide, then centered horizontally.
				width = 200 * PX.pixelsPerDP
				centerX()
			}
		}
	}
	private val sepPartnership = separator()

	private val logout = settingsButton(getLocalized(R.string.settingsLogout)) {
		// Logs out only when the dialog returns exactly true; false or null both leave the session
		// untouched.
		if (display.showQuestionDialog(getLocalized(R.string.alertWarningTitle), getLocalized(R.string.settingsLogoutAskConfirmation), getLocalized(R.string.settingsLogout), getLocalized(R.string.buttonCancel), traumaticChoice = true) == true) {
			KwitAppFlow(deps).logout(session, null)
		}
	}

	/**
	 * Evaluated once when the page is built, so later changes to the flag do not add or remove the
	 * button; when it is null, listOfNotNull drops it.
	 */
	private val debugZone = if (model.isDebugZoneAvailable == true) settingsButton("Debug zone", bolder = true) { showSubPage(DebugZone(session)) } else null
	private val version = vf.label()(HGravity.RIGHT)(ThemeFonts::itemLabel)("v${app.info.buildId}").padding(sectionMargin)

	/**
	 * Unsubscribe is offered when model.canUnsubscribe() is true, and restore when the user is not
	 * premium. If neither applies, the result is empty and the label and separator are dropped
	 * too; for example, a premium user who cannot unsubscribe sees no premium section at all.
	 */
	private val premiumOptions by observe {
		buildList {
			if (model.canUnsubscribe())
				add(unsubscribe)
			if (!model.isPremium)
				add(restorePurchases)
		}.let { actions -> if (actions.isEmpty()) arrayOf() else (listOf(premiumLabel) + actions + sepPremium).toTypedArray<KView>() }
	}
	/**
	 * listOfNotNull removes the null debug and data-sharing entries, while the spread arrays
	 * insert the premium and partnership sections or nothing at all. The order here is the
	 * on-screen order.
	 */
	override val itemsList: List<KView> by observe {
		listOfNotNull<KView>(
			debugZone,

			shareLabel,
			rateApp,
			faq,
			requestFeature,
			contactUs,
			share,
			sepShare,

			communityLabel,
			instagram,
			sepCommunity,

			myAccountLabel,
			accountSettings,
			oldHabits,
			notifsSettings,
			appearance,
			activationCode,
			shareMyData.takeIf { locale.languageCode == LanguageCode.fr },
			startAgain,
			sepMyAccount,

			*premiumOptions,

			aboutLabel,
			tos,
			privacyPolicy,
			sepAbout,

			scienceLabel,
			sciencesReferences,
			scienceCommittee,
			contributors,
			researchPapers,
			sepScience,

			*(if (model.partnership == KwitPartnership.pierreFabre) arrayOf<KView>(pierreFabre, sepPartnership) else arrayOf()),
			logout,
			version
		)
	}

	init {
		// Clears the back-press callback inherited from the base page.
		onBackPressedCallback = null
	}

	/**
	 * Pushes the display root with a horizontal cover transition; only after nav.show returns is a
	 * back handler attached to sepShare, which forwards the event to ShowFullScreenBack.
	 */
	suspend fun showFullScreen() {
		nav.show(display.root, Transitions.coverHorizontal)
		sepShare.onBackPressed { ShowFullScreenBack(it) }
	}
}
