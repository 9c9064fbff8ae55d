/*
 * Extension helpers that show action sheets, a premium toast and a restart confirmation, plus a
 * bridge from observables to Compose state. The interface at the end takes its display from deps.
 */
package fr.evralix.app.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.ui.appflow.KwitAppFlow
import fr.evralix.applib.ActionSheet
import fr.evralix.applib.Font
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Callbacks
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.onChange
import fr.evralix.applib.android.AndroidDisplay

fun KwitUiShortcutsNoDisplay.showActionSheet(background: Color? = null, defaultFont: Font? = null, fill: ActionSheet.Builder.() -> Unit) { display.showActionSheet(ActionSheet.Builder(background, defaultFont).apply(fill).build()) }

/**
 * Reads the current value once, throwing if it is not available, then registers on callbacks so
 * that every later change is copied into the returned state.
 */
fun <T> Obs<out T>.toState(callbacks: Callbacks): State<T> = mutableStateOf(nonLinkingValueOrException.getOrThrow()).also { state -> onChange(callbacks) { state.value = it } }


fun KwitUiShortcutsNoDisplay.showPremiumToast() = display.toast("${R.string.commonCongratulations.localized}\n\n${R.string.purchaseSuccessFeedback.localized}", longShow = true)


suspend fun UiUserSession.restartAfterConfirmation(warningMessage: String) {
    val s = KwitBaseSessionShortcuts(this)
    // Only an explicit true answer restarts the flow; a false or null result does nothing.
    if (s.display.showQuestionDialog(R.string.alertWarningTitle.localized, warningMessage, R.string.buttonOk.localized, R.string.buttonCancel.localized, true) == true) {
        KwitAppFlow(s.session.deps).restart(s.session, emptyList())
    }
}

interface KwitUiShortcuts : KwitUiShortcutsNoDisplay {

    /**
     * Implementers get their display from deps, so only deps has to be provided.
     */
    override val display: AndroidDisplay get() = deps.display

}
