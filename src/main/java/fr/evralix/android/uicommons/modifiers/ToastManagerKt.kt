/*
 * Draws the toast card shown inside ToastManager's Snackbar. The card reads ToastManager's image,
 * title and text as they stand when it composes, so showToast sets them before it creates the
 * view. The whole card is a button with a scale effect, and tapping it dismisses the current toast
 * through hideToast. Inside a row, an optional icon sits beside a column holding an optional title
 * above the main text.
 */
@file:JvmName("ToastManagerKt")

package fr.evralix.android.uicommons.modifiers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fr.evralix.android.ProvidesTheme
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.classes.themes.KwitGradient
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.extensions.kwitShadow
import fr.evralix.android.uicommons.views.buttons.ScaleIndication
import fr.evralix.android.uicontrols.views.GradientType
import fr.evralix.android.uicontrols.views.backgroundGradient
import fr.evralix.applib.jetpackcompose.Button
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.padding

@Composable
fun ToastView() {
    ProvidesTheme {
        // The modifier order matters: status bar padding keeps the card below the status bar, and
        // the shadow is drawn before clipping so the 10 dp corners do not cut it off.
        Button(
            onClick = { ToastManager.hideToast() },
            indication = ScaleIndication,
            label = {
                Row(
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding()
                        .fillMaxWidth()
                        .kwitShadow(shape = RoundedCornerShape(10.dp))
                        .clip(RoundedCornerShape(10.dp))
                        .backgroundGradient(GradientType.classic, KwitGradient.cardBackground())
                        .padding(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon shows only when imageId is not null. ToastManager's default is the
                    // user drawable, so a caller must pass null to show no icon.
                    ToastManager.imageId?.let { imageId ->
                        Image(
                            id = imageId,
                            modifier = Modifier.size(40.dp)
                        )
                    }

                    Column(
                        modifier = Modifier,
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.Top),
                    ) {
                        // The title is left out entirely when it is null, so the text alone fills
                        // the column.
                        ToastManager.title?.let { title ->
                            Text(
                                text = title,
                                font = KwitFont.content.font,
                                color = KwitColors.primaryDarkGrayAdaptive.current,
                                textAlign = TextAlign.Start
                            )
                        }

                        // The main text is always drawn, even when it is empty, in a lighter grey
                        // than the title.
                        Text(
                            text = ToastManager.text,
                            font = KwitFont.info.font,
                            color = KwitColors.primaryMediumGrayAdaptive.current,
                            textAlign = TextAlign.Start
                        )
                    }
                }
            }
        )
    }
}
