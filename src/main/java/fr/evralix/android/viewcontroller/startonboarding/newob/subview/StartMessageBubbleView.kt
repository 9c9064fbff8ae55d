/*
 * Renders an onboarding chat bubble with a character name tag and typewriter-animated message
 * text. A full-width outer box holds an inner bubble that is sized and aligned by the horizontal
 * position. The bubble's white background and shadow share one BubbleShape, and its row shows an
 * optional image beside the text. The character name is measured once and drawn as a colored tag
 * over the bubble's top edge, after the bubble's own content, so the tag is never covered.
 */
package fr.evralix.android.viewcontroller.startonboarding.newob.subview

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp

import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.extensions.kwitShadow
import fr.evralix.android.uicommons.views.KwitTypewriterText
import fr.evralix.android.viewcontroller.startonboarding.newob.bottomPaddingToAvoidClipping
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.padding

import kotlin.math.roundToInt

@Composable
fun StartMessageBubbleView(
    modifier: Modifier = Modifier,
    message: String,
    characterName: String,
    characterBackgroundColor: Color,
    imageId: Int? = null,
    position: StartMessageBubbleViewHorizontalPosition = StartMessageBubbleViewHorizontalPosition.centered,
    textAnimationDelay: Double = 0.0
) {
    Box(modifier.fillMaxWidth()) {
        Box(
            Modifier
                .wrapContentHeight()
                .let {
                    // A centered bubble takes the full width, and any other position takes 80% of
                    // it, leaving space on the opposite side.
                    when (position) {

                        StartMessageBubbleViewHorizontalPosition.centered -> {
                            it.fillMaxWidth(1f)
                        }
                        else -> {
                            it.fillMaxWidth(.8f)
                        }
                    }
                }
                .align(
                    when (position) {
                        // Only end aligns to the bottom-end corner. Every other value aligns
                        // bottom-start, which has no horizontal effect on a full-width centered
                        // bubble.
                        StartMessageBubbleViewHorizontalPosition.end -> Alignment.BottomEnd
                        else -> Alignment.BottomStart
                    }
                )
                .padding(horizontal = 32.dp, vertical = bottomPaddingToAvoidClipping)
                .composed {
                    // composed gives this modifier a composition scope, so the text measurer and
                    // its result can be remembered here.
                    val textMeasurer = rememberTextMeasurer()
                    // With no keys, the measured name is computed on first composition and reused
                    // for every later recomposition and draw.
                    val textToDraw = remember {
                        textMeasurer.measure(
                            characterName,
                            KwitFont.emphasizedContent.textStyle.copy(color = KwitColors.primaryWhite)
                        )
                    }
                    // Draws the character name tag overlapping the top edge of the bubble
                    drawWithContent {
                        // The bubble content is drawn first so that the tag painted afterwards
                        // sits on top of it.
                        drawContent()
                        // The tag pads the name by 16dp on each side and 8dp above and below. For
                        // example, a 60px-wide, 20px-tall name at density 1 gives a 92x36 px tag.
                        val tagSize = Size(
                            textToDraw.size.width + 32.dp.toPx(),
                            textToDraw.size.height + 16.dp.toPx()
                        )
                        val tagOffset = Offset(
                            if (position == StartMessageBubbleViewHorizontalPosition.end) {
                                // For end, the tag's right edge overhangs the bubble by 10dp.
                                // Otherwise its left edge sticks out 10dp to the left. The -24dp y
                                // offset lifts the tag above the bubble's top.
                                size.width - tagSize.width + 10.dp.toPx()
                            } else {
                                -10.dp.toPx()
                            },
                            -24.dp.toPx()
                        )
                        drawRoundRect(
                            characterBackgroundColor,
                            tagOffset,
                            tagSize,
                            CornerRadius(12.dp.toPx())
                        )
                        // The text is inset by the same 16dp and 8dp used to size the tag, so it
                        // sits centered inside it.
                        drawText(
                            textToDraw,
                            topLeft = Offset(tagOffset.x + 16.dp.toPx(), tagOffset.y + 8.dp.toPx())
                        )
                    }
                }
        ) {
            // The shadow and the background use the same BubbleShape(position), so the shadow
            // follows the painted outline.
            Row(
                Modifier
                    .fillMaxWidth()
                    .kwitShadow(KwitColors.shadowAdaptive.current, BubbleShape(position))
                    .background(KwitColors.primaryWhite, BubbleShape(position))
                    .animateContentSize()
                    .padding(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (imageId != null) {
                    Image(imageId)
                }
                // The delay is given in seconds and converted to rounded milliseconds. For
                // example, 0.35 becomes 350.
                KwitTypewriterText(
                    string = message,
                    delayMillis = (textAnimationDelay * 1000.0).roundToInt()
                )
            }
        }
    }
}
