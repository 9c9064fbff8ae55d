package fr.evralix.applib.jetpackcompose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import fr.evralix.android.localUiDeps
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.AndroidKView

/**
 * Shows [content] in a ComposeView. With [deps], content reads them through localUiDeps.
 */
class ComposedCustomView private constructor(display: AndroidDisplay, deps: KwitUiDeps?, val view: ComposeView, content: @Composable () -> Unit) : AndroidKView(display, view) {
	constructor(deps: KwitUiDeps, content: @Composable () -> Unit) : this(deps.display, deps, ComposeView(deps.display.activity), content)
	/** The deps provided to content are the current ones, when there are any. */
	constructor(display: AndroidDisplay, content: @Composable () -> Unit) : this(display, KwitUiDeps.instance, ComposeView(display.activity), content)

	/**
	 * Null means no intrinsic size, so this view must be sized by its parent.
	 */
	override fun intrinsicHeight(width:Float?)=null
	override fun intrinsicWidth(height:Float?)=null
	init {
		view.setContent {
			if (deps != null) {
				// Makes deps readable through localUiDeps anywhere inside content.
				CompositionLocalProvider(localUiDeps provides deps) {
					content()
				}
			} else content()
		}
	}
}
