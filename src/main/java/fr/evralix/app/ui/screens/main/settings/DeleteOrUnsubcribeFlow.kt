/*
 * Runs a multi-page wizard that asks why the user is leaving and ends on a confirmation page. The
 * same flow serves both account deletion and unsubscribing, with isDelete choosing the texts and
 * the final button. showAndAwait opens the page listing reasons. Each page is built on first use
 * and hands its submit or button action to a method of this class. Presentation pages made by
 * simplePage with a non-null other also get a secondary button that jumps straight to finalPage.
 * All pages share the one wizard and the notNowText label.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.reusable.BaseWizardPage
import fr.evralix.app.ui.screens.reusable.BasicPresentationScreen
import fr.evralix.app.ui.screens.reusable.BasicWizard
import fr.evralix.app.ui.screens.reusable.ListWizardPage
import fr.evralix.app.ui.screens.reusable.TextAreaWizardPage
import fr.evralix.app.ui.screens.reusable.TextFieldWizardPage
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KeyboardValidator
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.model.AccountDeletionAnotherAppReason
import fr.evralix.model.AccountDeletionReason
import fr.evralix.model.firebase.KwitCloudFunctions
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.ui.HGravity

class DeleteOrUnsubcribeFlow(override val session: UiUserSession, val isDelete: Boolean) : KwitUiSessionShortcuts {

	/**
	 * Read through session on every access rather than stored in this class.
	 */
	override val deps: KwitUiDeps get() = session.deps

	val wizard = BasicWizard(deps).apply {
		// Sets the wizard's page count while the wizard is built, before any page is shown.
		pageCount %= 5
	}

	/**
	 * Starts null and this class never assigns it, so any reader must handle null.
	 */
	internal var deleteUser :FirObj<KwitCloudFunctions.DeleteOrUnsubscribeUserRequestFS>? = null

	suspend fun showAndAwait() {
		// Transition and root view are taken before the first page is set up
		val transition = Transitions.coverHorizontal
		val view = wizard.display.root
		// This first access builds firstPage and places it at step 1, before the view is pushed
		// with the cover-horizontal transition.
		wizard.advanceTo(firstPage, 1)
		wizard.nav.show(view, transition)
	}


	//////////////////
	////// PAGES /////
	//////////////////

	private val notNowText = getLocalized(if (isDelete) R.string.buttonSkipAndDeleteAccount else R.string.androidButtonUnsubscribe)
	/**
	 * Like every page here, this page is built lazily on first access. That access comes after
	 * construction, so notNowText, declared above, is already set.
	 */
	private val firstPage by lazy {
		// The reasons come from a lambda that drops tooExpensive when the user's partnership
		// provides full premium. For example, with a full-premium partner every reason except
		// tooExpensive is listed. With no partnership the value is null, the comparison with true
		// fails, and all reasons stay.
		ListWizardPage(deps, vf.selectionListOfTexts({ AccountDeletionReason.values.toList().let { if (model.partnership?.providesFullPremium == true) it - AccountDeletionReason.tooExpensive else it } }) { accountDeletionReasonDisplayName(it) }).apply {
			then = { onFirstPageSubmitted(this) }
			question %= getLocalized(if(isDelete) fr.evralix.android.R.string.accountDeletionProcessReasonHeader else fr.evralix.android.R.string.androidAccountUnsubscribeProcessReasonHeader)
			image %= images.deleteUserTalk
			mainButton.label %= getLocalized(R.string.buttonContinue)
		}
	}
	internal val quitSmokingPage by lazy {
		simplePage(
			header = getLocalized(R.string.commonCongratulations),
			headerDrawing = images.deleteUserCelebration,
			content = getLocalized(R.string.accountDeletionProcessTransitionQuitSmokingContent),
			button = getLocalized(R.string.buttonShareMyExperience),
			other = notNowText,
			onButton = { showQuitSmokingPage() },
		)
	}
	internal val tooExpensivePage by lazy {
		simplePage(
			header = getLocalized(R.string.accountDeletionProcessTransitionSorryHeader),
			headerDrawing = images.deleteUserNegative,
			content = getLocalized(R.string.accountDeletionProcessTransitionTooExpensiveContent),
			button = getLocalized(R.string.buttonRedeemMyOffer),
			other = notNowText,
			onButton = { onTooExpensivePage() },
		)
	}
	internal val anotherAppPage by lazy {
		simplePage(
			header = getLocalized(R.string.accountDeletionProcessTransitionSorryHeader),
			headerDrawing = images.deleteUserDevice,
			content = getLocalized(R.string.accountDeletionProcessTransitionAnotherAppContent),
			button = getLocalized(R.string.buttonContinue),
			other = notNowText,
			onButton = { advanceToAppNamePage() },
		)
	}
	internal val appNamePage by lazy {
		// The app-name field's validator is given 0..100, a tenth of the 0..1000 range used by the
		// two text-area pages.
		TextFieldWizardPage(deps, KeyboardValidator.forString(0..100)).apply {
			setupPage(
				question = getLocalized(R.string.accountDeletionProcessAnotherAppHeader),
				then = { saveAppNameAndAdvance(this) }
			)
		}
	}
	internal val appReasonPage by lazy {
		// Unlike firstPage, the choices here are a fixed list wrapped in constant, with no
		// partnership filter.
		ListWizardPage(deps, vf.selectionListOfTexts(constant(AccountDeletionAnotherAppReason.values.toList())) { appReasonDisplayName(it) }).apply {
			setupPage(
				question = getLocalized(R.string.accountDeletionProcessAnotherAppMainReasonHeader),
				then = { handleAppReasonSelection(this) }
			)
		}
	}
	internal val appOtherReasonPage by lazy {
		TextAreaWizardPage(deps, KeyboardValidator.forString(0..1000)).apply {
			setupPage(
				question = getLocalized(R.string.accountDeletionProcessAnotherAppMainReasonHeader),
				then = { saveOtherReasonAndAdvance(this) }
			)
		}
	}
	internal val tooManyGlitchesPage by lazy {
		simplePage(
			header = getLocalized(R.string.accountDeletionProcessTransitionSorryHeader),
			headerDrawing = images.deleteUserBlocked,
			content = getLocalized(R.string.accountDeletionProcessTransitionTooManyGlitchesContent),
			button = getLocalized(R.string.buttonSendAnEmail),
			other = notNowText,
			onButton = { onTooManyGlitchesPage() },
		)
	}
	internal val smokingAgainPage by lazy {
		simplePage(
			header = getLocalized(R.string.accountDeletionProcessTransitionGoodbyeHeader),
			headerDrawing = images.deleteUserEnvironment,
			content = getLocalized(R.string.accountDeletionProcessTransitionSmokingAgainContent),
			button = getLocalized(R.string.buttonTryAgain),
			other = notNowText,
			onButton = { onSmokingAgainPage() },
		)
	}
	internal val otherPage by lazy {
		TextAreaWizardPage(deps, KeyboardValidator.forString(0..1000)).apply {
			question %= getLocalized(if(isDelete) fr.evralix.android.R.string.accountDeletionProcessOtherReasonHeader else fr.evralix.android.R.string.androidAccountUnsubscribeProcessOtherReasonHeader)
			mainButton.label %= getLocalized(R.string.buttonContinue)
			then = { onOtherPageSubmitted(this) }
		}
	}
	internal val finalPage by lazy {
		// Passes other = null, so this page gets no skip button; that button would otherwise
		// advance to finalPage itself.
		simplePage(
			header = getLocalized(if(isDelete) fr.evralix.android.R.string.accountDeletionProcessDeletionHeader else fr.evralix.android.R.string.androidAccountUnsubscribeProcessUnsubscribeHeader),
			headerDrawing = images.deleteUserAttention,
			content = getLocalized(if(isDelete) fr.evralix.android.R.string.accountDeletionProcessDeletionContent else fr.evralix.android.R.string.androidAccountUnsubscribeProcessUnsubscribeContent),
			button = getLocalized(if(isDelete) R.string.buttonDelete else R.string.androidButtonGoToThePlayStore),
			other = null,
			onButton = { finishDeletionOrUnsubscribe() },
		).apply {
			// Uses the delete colour for the button in both modes, including unsubscribe where the
			// button leads to the Play Store.
			buttonColor %= c.delete.color
			// Registers the confirmation-logging hook under the "Logging" key, so it runs after
			// the wizard navigates to this page.
			afterNavigateTo["Logging"] = { logConfirmationScreenDisplayed() }
		}
	}

	//////////////////
	//// HELPERS /////
	//////////////////

	private fun simplePage(header: String, headerDrawing: Drawing, content: String, button: String, other: String?, onButton: suspend () -> Unit): BasicPresentationScreen =
		BasicPresentationScreen(deps).apply {
			headerText %= header
			this.headerDrawing %= headerDrawing
			// The content is a left-aligned multiline label styled with simplePageRegular14Getter.
			this.content %= vf.label()(HGravity.LEFT).multiline(true)(simplePageRegular14Getter)(content)
			buttonText %= button
			// The secondary button skips straight to the final page
			other?.let{ notNow %= vf.clearButton(other) { wizard.advanceTo(finalPage, 6) } }
			// onButton is a suspend function, so a page's action can do suspending work before it
			// picks the next page.
			onClick %= onButton
		}

	/**
	 * Sets the question, the standard Continue label and the submit callback. firstPage and
	 * otherPage set these same three fields inline, each with an isDelete-dependent question.
	 */
	private fun BaseWizardPage.setupPage(question: String, then: suspend () -> Unit) {
		this.question %= question
		mainButton.label %= getLocalized(R.string.buttonContinue)
		this.then = then
	}
}
