/*
 * Builds the onboarding wizard's pages on one shared ProgressWizard tinted with the green palette
 * color. Factory methods and inner page classes each configure a KeyboardWizardOBPage with a
 * localized question, a validator from the app's validation set, and a function that renders the
 * stored value as text, plus an optional width, placeholder or unit list. newPage builds a page
 * lazily and logs the onboarding step to analytics each time that page is navigated to.
 * showSinglePageAndFinish and runActivationCodeFlow run a single page on its own, outside a longer
 * sequence.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.KwitUiValidation
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.settings.ActivationCodeOBPage
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.KView
import fr.evralix.applib.runAfterNavigateTo
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.extensions.CallbackProp
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.Named
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.datatypes.KwitCurrency
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.returnFirst

open class AvatarWizardFlow(override val deps: KwitUiDeps) : KwitUiShortcuts {
	
	/**
	 * Every page built here receives this one wizard as its first constructor argument, so they
	 * all run inside it.
	 */
	val wizard = ProgressWizard(deps, KwitPalette.kwitGreen.color)
	private val validation: KwitUiValidation = app.validation
	
	suspend fun close() = wizard.close()
	
	// Logs the onboarding step each time the built page is navigated to
	fun <T: BaseOBPage<*>> newPage(analyticsName: String, build: () -> T) = lazy {
		(build() as KView).runAfterNavigateTo("log") {
			KwitAppAnalytics.instance.logOnboardingStep(analyticsName)
		} as T
	}
	
	/**
	 * A null name becomes an empty field. The Unit second half means this page offers no unit
	 * choice, and returnFirst renders only the value.
	 */
	fun newDisplayNamePage(initial: String?) = KeyboardWizardOBPage(wizard,
		question = getLocalized(R.string.inputDisplayName),
		initial = initial.orEmpty() to Unit,
		validation = validation.displayName,
		stringify = returnFirst(),
	)
	
	/**
	 * Unlike the name page, a null year is passed on unchanged. The year is rendered with plain
	 * toString, so 1990 appears as "1990" with no grouping separator.
	 */
	fun newBirthYearPage(initial: Int?) = KeyboardWizardOBPage(wizard,
		question = getLocalized(R.string.userBirthYearFormHeader),
		initial = initial to Unit,
		validation = validation.birthYear,
		stringify = { year, _ -> year.toString() },
		KeyboardWizardOBPage.numberWidth,
	)

	fun newActivationCodePage(session: UiUserSession, initial: String) = ActivationCodeOBPage(session, wizard, initial)
	
	fun newEmailPage(initial: String?) = KeyboardWizardOBPage(wizard,
		question = getLocalized(R.string.commonEmail),
		initial = initial to Unit,
		validation = app.validation.email,
		stringify = returnFirst(),
		placeholder = getLocalized(R.string.inputNewMailPlaceholder),
	)
	
	/**
	 * The initial value is always null, so a password is never prefilled.
	 */
	fun newPasswordPage() = KeyboardWizardOBPage(wizard,
		question = getLocalized(R.string.commonPassword),
		initial = null to Unit,
		validation = app.validation.password,
		stringify = returnFirst(),
		placeholder = getLocalized(R.string.inputNewPasswordPlaceholder),
	)

	fun newThemePage() = ThemePicker(wizard)

	inner class CPDPage(initialPresent: Boolean, initialCount: Int?): KeyboardWizardOBPage<Int, Unit>(wizard,
		question = "",
		initial = initialCount to Unit,
		validation = validation.cigsPerDay,
		stringify = { i, _ -> i.formatted() },
		numberWidth,
	) {
		// The constructor passes an empty question, so the visible question comes from this label.
		// Setting present switches it between the present-tense and the plain wording.
		var present: Boolean by CallbackProp(initialPresent) { present ->
			questionView.label %= getLocalized(if(present) R.string.inputCigPerDayPresentTense else R.string.inputCigPerDay)
		}
	}

	inner class CPPPage(initialPresent: Boolean, initialCount: Int?): KeyboardWizardOBPage<Int, Unit>(wizard,
		question = "",
		initial = initialCount to Unit,
		validation = validation.cigsPerPack,
		stringify = { i, _ -> i.formatted() },
		numberWidth,
	) {
		var present: Boolean by CallbackProp(initialPresent) { present ->
			questionView.label %= getLocalized(if(present) R.string.inputCigPerPackPresentTense else R.string.inputCigPerPack)
		}
	}
	
	/**
	 * The price of a pack and its currency. In onboarding the currency is picked among the app's
	 * currencies; elsewhere it stays the one already recorded (or the locale's).
	 */
	inner class PackCostPage(isForOnboarding: Boolean, initialPresent: Boolean, initial: Money?): KeyboardWizardOBPage<Amount, CurrencyCode>(wizard,
		question = "",
		initial = initial?.amount to (initial?.currency ?: locale.currencyCode),
		validation = validation.amount,
		stringify = { amount, _ -> locale.format(amount.asFloat, maxFractionDigits = 2) },
		numberWidth,
		units = KwitCurrency.allCases
			.filter { isForOnboarding || it.code == (initial?.currency ?: locale.currencyCode) }
			.map { Named(it.displayText, it.code) },
	) {
		// This uses the same tense switch for the pack price question. The units list built above
		// holds every currency during onboarding; otherwise it holds only the currency matching
		// the recorded one, or the locale's when none is recorded.
		var present: Boolean by CallbackProp(initialPresent) { present ->
			questionView.label %= getLocalized(if(present) R.string.inputPackCostPresentTense else R.string.inputPackCost)
		}
	}

	/**
	 * Sets the wizard to a single page, then suspends until the page's completion callback passes
	 * its value to the Finisher. That value becomes the return value.
	 */
	suspend fun <T> showSinglePageAndFinish(page: BaseOBPage<T>): T {
		wizard.pageCount = 1
		val finisher = Finisher<T>()
		page.show { finisher.finishWith(it) }
		return finisher.awaitFinish()
	}
	
	/**
	 * Only the first element of the page's result goes back to the page through
	 * activationCodeWasInput, and nothing is returned to the caller.
	 */
	suspend fun runActivationCodeFlow(session: UiUserSession, initial: String) {
		val page = newActivationCodePage(session = session, initial = initial)
		page.show { page.activationCodeWasInput(it.first) }
	}
}
