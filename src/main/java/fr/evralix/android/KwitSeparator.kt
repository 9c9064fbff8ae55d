package fr.evralix.android

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fr.evralix.android.classes.themes.KwitColors

/**
 * A horizontal line across the width, [thickness] in dp.
 */
@Composable
fun KwitSeparator(color: Color = KwitColors.kwitSeparatorAdaptive.current, thickness: Double = 1.0) {
    HorizontalDivider(thickness = thickness.dp, color = color)
}
