package fr.evralix.applib

import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.views.SceneView
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.ZonedDateTime
import kotlinx.coroutines.CoroutineScope

/** Our abstraction of a screen + its system bars (notch, status bar). */
interface Screen : Animator, CoroutineScope {
	var background: Drawing
	
	/** Whether the app is in dark mode. */
	var darkMode: Boolean
	
	/** All that is drawn apart from the system bars. */
	val root: SceneView
	
	val userInputAllowed: Boolean
	
	val width: Float
	val height: Float
	
	/** Space not used by system bars (notch, status bar). */
	val safeArea: Rect
	
	fun fontHeight(font: Font): Float
	
	/** Tallest font height among the text's spans, NaN when there are none. */
	fun fontHeight(text: Text): Float? =
		text.segments.maxOfOrNull { (_, font) -> fontHeight(font) } ?: Float.NaN
	
	fun minWidthFor(text: Text, maxHeight: Float): Size2D
	
	fun sizeOf(text: Text, width: Float = Float.POSITIVE_INFINITY): Size2D
	fun compactSizeFor(text: Text, maxWidth: Float): Size2D {
		// Height at maxWidth, wrapping as needed; the narrowest width keeping that height
		// is returned.
		val height = sizeOf(text, maxWidth).height
		return minWidthFor(text, height)
	}
	
	val isInForeground: Boolean
	fun hideKeyboard()
	fun blockUserInput()
	fun restoreUserInput()
	
	suspend fun showQuestionDialog(title: String, question: String, ok: String, cancel: String?, important: Boolean): Boolean
	@Deprecated("Use the other showActionSheet instead")
	fun showActionSheet(actionSheet: ActionSheet)
	/**
	 * Messages over 75 characters default to the long duration.
	 */
	fun toast(message: String, longShow: Boolean = message.length > 75)
	
	/**
	 * The picker starts at the end of the range by default.
	 */
	suspend fun showDateTimePickerDialog(range: ZonedDateTime.Range, initial: ZonedDateTime = range.to): ZonedDateTime?
	
	fun handleBack(confirmQuit: String): Boolean
	
	suspend fun navigate(target: KView, with: Transition) {
		root.navigate(target, with)
	}
	
	/**
	 * root.content is read when the callback is built, so it returns to the view shown then, not
	 * the one shown when it runs.
	 */
	fun navigateBackHereCallback(transition: Transition = Transitions.revealHorizontal, afterShow: (suspend () -> Unit)? = null): suspend () -> Unit =
		root.content.let { mainView ->
			{
				navigate(mainView!!, transition)
				// Runs only after navigation finishes.
				afterShow?.invoke()
			}
		}
}
