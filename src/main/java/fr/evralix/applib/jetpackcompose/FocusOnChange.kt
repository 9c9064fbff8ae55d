package fr.evralix.applib.jetpackcompose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

// Ignores the first launch, then requests or frees focus following the state
fun focusOnChange(
    isFirstLaunch: MutableState<Boolean>?,
    state: State<Boolean>,
    requester: FocusRequester
) {
    // The first call only clears the flag, so the initial state never moves focus. With a null
    // flag there is no skip.
    if (isFirstLaunch != null && isFirstLaunch.value) {
        isFirstLaunch.value = false
    } else {
        if (state.value) {
            requester.requestFocus()
        } else {
            requester.freeFocus()
        }
    }
}
