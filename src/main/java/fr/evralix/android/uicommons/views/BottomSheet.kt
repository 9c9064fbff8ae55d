/*
 * Shows one app-wide bottom sheet through a single shared state slot. BottomSheet puts its request
 * into the slot from a LaunchedEffect and empties the slot when it leaves composition.
 * ActualBottomSheet, placed elsewhere in the tree, reads the slot and draws the background and the
 * sliding panel. The caller's MutableState controls whether the sheet is visible: the animation
 * reads it, and the background's back action sets it to false, so the caller sees the change too.
 */
package fr.evralix.android.uicommons.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import fr.evralix.android.ProvidesTheme
import fr.evralix.android.classes.themes.KwitGradient
import fr.evralix.android.localTheme
import fr.evralix.android.uicontrols.views.GradientType
import fr.evralix.android.uicontrols.views.backgroundGradient
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.model.ThemeId

/**
 * The slot shared by both composables, where null means no sheet is requested. It holds one model,
 * so a later BottomSheet replaces an earlier one.
 */
internal val bottomSheetModel = mutableStateOf<BottomSheetModel?>(null)

@Composable
fun ActualBottomSheet() {
	// With no model set, nothing is drawn, not even the background.
	val bottomSheetModel = bottomSheetModel.value ?: return
	val isVisible = bottomSheetModel.isSheetVisible.value
	Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
		// remember keyed on the model keeps the same lambda across recompositions until the model
		// changes. Setting false writes to the caller's own state.
		BackgroundBlur(isVisible, onBack = remember(bottomSheetModel) { suspend { bottomSheetModel.isSheetVisible.value = false } })
		ProvidesTheme(bottomSheetModel.themeId) {
			AnimatedVisibility(isVisible, enter = slideInVertically { it }, exit = slideOutVertically { it }) {
				// animateContentSize anchored at BottomCenter makes size changes grow upward. The
				// empty clickable takes taps on the panel so they don't reach what lies beneath
				// it.
				Column(
					Modifier
						.fillMaxWidth()
						.animateContentSize(alignment = Alignment.BottomCenter)
						.clip(RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp))
						.backgroundGradient(GradientType.second, KwitGradient.cardBackground())
						.clickable { },
					verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
					horizontalAlignment = Alignment.CenterHorizontally
				) {
					bottomSheetModel.content(this)
					// Bottom padding equal to the larger of the system-bar, cutout and keyboard
					// insets, so the content stays above the navigation bar and the keyboard.
					Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.systemBars.union(WindowInsets.displayCutout).union(WindowInsets.ime)))
				}
			}
		}
	}
}

@Composable
fun BottomSheet(isSheetVisible: MutableState<Boolean>, id: ThemeId = localTheme.current, content: @Composable ColumnScope.() -> Unit) {
	// A new model on every recomposition. As a data class it is compared by value, so the effect
	// reruns only when the state, lambda or theme differs.
	val bottomSheetModel = BottomSheetModel(isSheetVisible, content, id)
	LaunchedEffect(bottomSheetModel) { fr.evralix.android.uicommons.views.bottomSheetModel.value = bottomSheetModel }
	// Keyed on Unit, so this clears the slot only when this call leaves composition.
	DisposableEffect(Unit) { onDispose { fr.evralix.android.uicommons.views.bottomSheetModel.value = null } }
}
