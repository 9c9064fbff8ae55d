/*
 * Stacks content over an inset that is pinned to the bottom, and passes content the inset's
 * measured height so content can pad its bottom above it.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable fun SafeAreaInset(modifier: Modifier = Modifier, content: @Composable (bottomPadding: Dp) -> Unit, insetContent: @Composable () -> Unit) {
    // Starts at 0.dp, so content gets no padding until the inset is measured; setting this state
    // then recomposes content with the real height.
    var sharedHeight by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current.density
    Box(modifier, contentAlignment = Alignment.TopCenter) {
        content(sharedHeight)
        // Pixel height divided by density gives dp: 150 px at density 3 gives 50.dp.
        Box(Modifier.align(Alignment.BottomCenter).onGloballyPositioned { sharedHeight = (it.size.height/density).dp }) { insetContent() }
    }
}
