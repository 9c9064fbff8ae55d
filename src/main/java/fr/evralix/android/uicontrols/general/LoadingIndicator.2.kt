/*
 * Shows a 120 dp circular spinner centred in a modal dialog while shown is true; without an
 * argument, visibility comes from LoadingIndicator.isShown.
 */
package fr.evralix.android.uicontrols.general

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

@Composable
fun LoadingIndicator(shown: Boolean = LoadingIndicator.isShown) {
    if (shown) {
        // The empty dismiss handler ignores back presses and outside taps, so only shown becoming
        // false removes the dialog.
        Dialog(onDismissRequest = {}) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(Modifier.size(120.dp), strokeWidth = 10.dp)
            }
        }
    }
}
