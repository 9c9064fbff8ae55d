/*
 * Process-wide loading flag held in Compose state, so composables reading isShown recompose
 * whenever show or hide changes it.
 */
package fr.evralix.android.uicontrols.general

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object LoadingIndicator {

    var isShown by mutableStateOf(value = false)
        private set

    fun show() { isShown = true }

    fun hide() { isShown = false }
}
