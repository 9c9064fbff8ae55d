package fr.evralix.applib.jetpackcompose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import fr.evralix.android.localUiDeps
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.android.AndroidKView

class ComposedCustomView(deps:KwitUiDeps,content: @Composable () -> Unit, val view:ComposeView=ComposeView(deps.display.activity)):AndroidKView(deps.display,view) {
	/**
	 * Null means no intrinsic size, so this view must be sized by its parent.
	 */
	override fun intrinsicHeight(width:Float?)=null
	override fun intrinsicWidth(height:Float?)=null
	init {
		view.setContent {
			// Makes deps readable through localUiDeps anywhere inside content.
			CompositionLocalProvider(localUiDeps provides deps) {
				content()
			}
		}
	}
}
