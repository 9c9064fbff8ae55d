/*
 * Placeholder drawing for content that is still loading: redacted keeps the modifier unchanged for
 * a null reason and otherwise applies loading.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.unit.dp
import fr.evralix.android.classes.themes.KwitColors

fun Modifier.loading() = drawWithContent {
    val cornerRadius = CornerRadius(6.dp.toPx())
    drawRoundRect(KwitColors.primaryLightGray, cornerRadius = cornerRadius) // Instead of drawing the content, draw a rectangle over it
}

/**
 * Any non-null reason gives the placeholder.
 */
fun Modifier.redacted(reason: RedactionReason?) =
    if (reason === null) this
    else loading()
