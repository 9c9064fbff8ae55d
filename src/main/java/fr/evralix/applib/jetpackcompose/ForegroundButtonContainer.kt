/*
 * Overlays a foreground composable at the bottom centre of a box and passes its measured height in
 * dp to a background composable drawn beneath it.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable fun ForegroundButtonContainer(modifier: Modifier = Modifier, backgroundContent: @Composable (Dp) -> Unit, foregroundContent: @Composable () -> Unit) {
    // The foreground is measured once positioned, and its height is then handed to the background
    val height = remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current.density
    Box(modifier, Alignment.TopCenter) {
        // Gets 0.dp on the first pass; the state write below recomposes it with the measured
        // height.
        backgroundContent(height.value)
        // Keyed on density so the conversion stays current; a 300 px height at density 2.0 yields
        // 150.dp.
        val onPositioned = remember(density) { { layoutCoordinates: LayoutCoordinates -> height.value = (layoutCoordinates.size.height / density).dp } }
        Box(Modifier.align(Alignment.BottomCenter).onGloballyPositioned(onPositioned)) { foregroundContent() }
    }
}
