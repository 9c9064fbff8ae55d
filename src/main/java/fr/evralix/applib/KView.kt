package fr.evralix.applib

import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.FillDrawing
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.launchMain
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.Callbacks
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.OwnedVar
import fr.evralix.stdlib.obs.Var
import java.util.concurrent.CancellationException

interface KView: Callbacks.HasCallbacks {
    val ultimateDelegate: KView get() = this
    /**
     * Lazy pre-order walk: each view comes before its subtree, and children are visited in list
     * order.
     */
    fun descendants(includeSelf: Boolean): Sequence<KView> = sequence {
        if (includeSelf) yield(this@KView)
        children.forEach { yieldAll(it.descendants(true)) }
    }
    var androidId: Int
    var viewName: String?
    val logName: String get() = viewName ?: toString()

    val display: Display
    val animator: Animator

    val parent: KView?
    val children: List<KView>

    val margin: OwnedVar<KView, Margin>
    val padding: OwnedVar<KView, Margin>

    val beforeNavigateTo:   Map<Any, suspend ()->Unit>
    val afterNavigateTo:    Map<Any, suspend ()->Unit>
    val beforeNavigateAway: Map<Any, suspend ()->Unit>
    val afterNavigateAway:  Map<Any, suspend ()->Unit>

    val afterAttachedToWindow: Map<Any, ()->Unit>
    val afterDetachedFromWindow: Map<Any, ()->Unit>
    var onBackPressedCallback: (suspend ()->Unit)?
    var onBackPressedHasPriorityOverChildren: Boolean
    val onClickCallbacks: Map<String, suspend ()->Unit>
    var onTouch: ((TouchEvent) -> Unit)?
    var onShakeCallback: suspend ()->Unit
    val data: Map<String, Any>

    var requestDisallowInterceptTouchEvent: Boolean
    fun isAttachedToWindow(): Obs<Boolean>

    val isShown: Boolean
    var background: Drawing?
    var backgroundColor: Color?
        get() = (background as? FillDrawing)?.fill as? Color
        set(color) {
            background = color?.let(::FillDrawing)
        }
    var tint: Color
    var alpha: Float
    var androidHasShadow: Boolean
    var translationX: Float
    var translationY: Float
    var scaleX: Float
    var scaleY: Float
    /**
     * Reads as NaN when the two axes differ, e.g. scaleX 1.0 and scaleY 2.0; setting it writes
     * both.
     */
    var scale get() = if (scaleX == scaleY) scaleX else Float.NaN ; set(c) { scaleX = c ; scaleY = c }
    var rotationX: Float
    var rotationY: Float
    var rotationZ: Float

    val visible: Var<Boolean>
    val currentWidth: Float
    val currentHeight: Float
    val currentAbsoluteBounds: Rect
    val currentBoundsInParent: Rect?
    fun intrinsicWidth(height: Float?): Float?
    fun intrinsicHeight(width: Float?): Float?

    fun takeSnapshot(size: Size2D? = null): KView
    val intrinsicSize: Size2D? get() = intrinsicSize(null)
    val intrinsicWidth:  Float? get() = intrinsicWidth(null)
    val intrinsicHeight: Float? get() = intrinsicHeight(null)
    fun intrinsicSize(width: Float?): Size2D? {
        // Null if either dimension is unknown; a width of 100 and an intrinsic height of 40 give
        // Size2D(100, 40).
        val w = width ?: intrinsicWidth ?: return null
        return intrinsicHeight(w)?.let { Size2D(w, it) }
    }

    /**
     * While input is blocked, the back press is reported as handled so that nothing else reacts to
     * it.
     */
    fun handleBack(): Boolean {
        if (!display.userInputAllowed) return true
        val backPressed = onBackPressedCallback
        // With the priority flag, this view's callback runs before any child is asked.
        if (backPressed!=null && onBackPressedHasPriorityOverChildren) {
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "View $this handles back press", null)
            display.launchMain { backPressed() }
            return true
        } else {
            // Children are asked last to first, and any() stops at the first one that handles it;
            // this view's own callback is only the fallback.
            if (children.asReversed().any { it.handleBack() }) return true
            if (backPressed!=null) {
                if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "View $this handles back press", null)
                display.launchMain { backPressed() }
                return true
            }
        }
        return false
    }
    fun handleOnClick() {
        if (!display.userInputAllowed) return
        if (onClickCallbacks.isEmpty()) {
            parent?.handleOnClick()
        } else {
            // Input stays blocked until the launched coroutine starts, so taps arriving before
            // then are dropped rather than queued.
            display.blockUserInput()
            display.launchMain {
                try {
                    // Input is restored before the callbacks run, so they may block it again or
                    // navigate freely.
                    display.restoreUserInput()
                    runOnclickCallbacks()
                } catch (t: Throwable) {
                    assertionFailed(t, "Unexpected error in ${this@KView} callback")
                }
            }
        }
    }

    suspend fun runOnclickCallbacks() {
        // Callbacks run one after another; an exception other than cancellation stops the rest and
        // reaches the handler in handleOnClick.
        onClickCallbacks.values.forEach { callback ->
            try {
                callback()
            } catch (e: CancellationException) {
                // A cancelled callback does not prevent the remaining ones from running.
            }
        }
    }

    fun requestRedraw(recursive: Boolean = false)

    /** Without a touch handler, the event bubbles up to the parent, translated by the difference of absolute bounds. */
    fun handleOnTouch(event: TouchEvent) {
        if (!display.userInputAllowed) return
        val callback = onTouch
        when {
            callback == null -> {
                val parent = parent
                if (parent != null) {
                    val bounds = currentAbsoluteBounds
                    val parentBounds = parent.currentAbsoluteBounds
                    parent.handleOnTouch(TouchEvent(
                        parent,
                        event.x + parentBounds.left - bounds.left,
                        event.y + parentBounds.top - bounds.top,
                        event.type
                    ))
                }
            }
            else -> {
                // The touch callback runs synchronously, and the finally block restores input even
                // if it throws.
                display.blockUserInput()
                try {
                    callback(event)
                } catch (t: Throwable) {
                    assertionFailed(t, "Unexpected error in $this callback")
                } finally {
                    display.restoreUserInput()
                }
            }
        }
    }
}
