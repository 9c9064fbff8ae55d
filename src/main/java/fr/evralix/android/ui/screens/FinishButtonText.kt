/*
 * Renders the localized finish-button label in a Row, styled with the bold white 16 font of the
 * feedback screen passed in.
 */
package fr.evralix.android.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.applib.jetpackcompose.jc

@Composable
internal fun RowScope.FinishButtonText(screen: NRTFeedbackScreen) {
    Text(getLocalized(R.string.buttonFinish), style = screen.fonts.bold16White.jc)
}
