package fr.evralix.android.viewcontroller.startonboarding

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fr.evralix.android.jc.Singletons

object AuthView {
    /**
     * The getter is composable, so it can only be read during composition. It gives 80% of the
     * screen width.
     */
    @get:Composable
    val methodsButtonWidth: Dp
        get() = Singletons.screenWidth * 0.8f

    val sheetButtonsWidth = 200.dp
    val buttonImagesHeight = 40.dp
}
