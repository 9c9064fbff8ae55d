/*
 * Draws a full-screen overlay that fades with visible; taps, and back presses when capturesBack is
 * true, run onBack through launchMain.
 */
package fr.evralix.android.uicommons.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.applib.android.OnBack
import fr.evralix.applib.android.onClick
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.stdlib.extensions.launchMain

@Composable
fun BackgroundBlur(
	visible: Boolean,
	capturesBack: Boolean = true,
	onBack: (suspend () -> Unit)? = null,
) {
	AnimatedVisibility(
		visible = visible,
		enter = fadeIn(),
		exit = fadeOut(),
	) {
		Box(Modifier.background(KwitColors.overlay).fillMaxSize().onClick { launchMain { onBack?.invoke() } })
		// Composed inside AnimatedVisibility, so OnBack is set up only while the overlay shows or
		// fades out; a null onBack leaves the block empty.
		if (capturesBack) OnBack { launchMain { onBack?.invoke() } }
	}
}
