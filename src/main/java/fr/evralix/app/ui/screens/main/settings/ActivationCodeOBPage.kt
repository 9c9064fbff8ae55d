/*
 * Sends the entered activation code and the device language to a cloud function, then acts on the
 * reply. Any server message is shown first. The returned outcome then either extends premium and
 * returns to the dashboard, opens the gsmc code input, or reports an unsupported code. A network
 * failure only shows a toast and leaves the page open.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitUiSessionShortcutsNoDisplay
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.onboarding.KeyboardWizardOBPage
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.model.ActivationCodeOutcome
import fr.evralix.model.FOREVER_INSTANT
import fr.evralix.model.firebase.KwitCloudFunctions
import fr.evralix.model.firebase.KwitCloudFunctions.ActivateCodeRequestFS
import fr.evralix.model.firebase.KwitCloudFunctions.ActivateCodeResponseFS
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.NetworkException
import fr.evralix.stdlib.extensions.maxOf
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.returnFirst

/**A page to input an activation code. */
class ActivationCodeOBPage(
	override val session: UiUserSession,
	wizard: ProgressWizard,
	initial: String,
) : KeyboardWizardOBPage<String, Unit>(wizard, getLocalized(R.string.inputActivationCode), initial to Unit, wizard.deps.app.validation.activationCode, returnFirst()), KwitUiSessionShortcutsNoDisplay {
	suspend fun activationCodeWasInput(inputCode: String) {
		// Only NetworkException is caught here, so any other failure propagates to the caller.
		val response = try {
			blockWithLoader {
				app.cloudFunctions.call(KwitCloudFunctions.activateCode, FirObj<ActivateCodeRequestFS>().apply {
					set(ActivateCodeRequestFS.code, inputCode)
					set(ActivateCodeRequestFS.lang, locale.languageCode)
				})
			}
		} catch (e: NetworkException) {
			display.toast(getLocalized(R.string.errorNetwork))
			return
		}
		// The message is shown even without a code; if no code comes back, nothing further happens
		// and the page stays open.
		response?.get(ActivateCodeResponseFS.message)?.also { display.toast(it, longShow = true) }
		response?.get(ActivateCodeResponseFS.code)?.also {
			// The outcome must match an enum name exactly, and any unknown name becomes null.
			val outcome = ActivationCodeOutcome.values().firstOrNull { value -> value.name == it }
			val duration = response.get(ActivateCodeResponseFS.duration)
			handleSuccessfulActivationCode(outcome, duration)
		}
	}
	
	private suspend fun handleSuccessfulActivationCode(code: ActivationCodeOutcome?, duration: Duration?) {
		when (code) {
			ActivationCodeOutcome.lifetime ->
				{
				// With no duration the premium end is forever; otherwise the later end wins. For
				// example, 30 days granted with 90 days left keeps the 90-day end.
				editor.premiumChangedDueToActivationCode(if (duration == null) FOREVER_INSTANT else maxOf(Instant.now() + duration, model.serverPremiumEndInstant))
				returnToDashboard()
			}
			
			ActivationCodeOutcome.gsmc -> {
				GsmcInputCodeUi(session).show()
			}
			null -> {
				display.toast(getLocalized(R.string.errorNotSupportedActivationCode))
				returnToDashboard()
			}
		}
	}
	
	private suspend fun returnToDashboard() {
		// The wizard closes first; the dashboard is selected only if the main view is cached.
		wizard.close()
		(cachedViews.main ?: return).selectDashboard() //directly to dashboard
	}
}
