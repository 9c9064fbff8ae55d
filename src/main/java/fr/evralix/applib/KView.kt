/*
 * Declares a platform-neutral view contract and builder-style extensions that configure a view and
 * return it for chaining. User input arrives through handleBack, handleOnClick and handleOnTouch,
 * which first check display.userInputAllowed. Back presses are offered to children, while clicks
 * and touches without a handler go to the parent. The lifecycle helpers launch a coroutine from
 * one callback map and cancel it from the paired one. They pass the job between the two calls
 * through a variable that both closures capture.
 */
package fr.evralix.applib

import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.FillDrawing
import fr.evralix.stdlib.Gettable
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.extensions.launchMain
import fr.evralix.stdlib.identity
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.Callbacks
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.OwnedVar
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.await
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.onChange
import fr.evralix.stdlib.structures.putOrRemove
import java.util.concurrent.CancellationException
import kotlin.reflect.KMutableProperty1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

interface KView: Callbacks.HasCallbacks {
    /**
     * Defaults to the view itself.
     */
    val ultimateDelegate: KView get() = this
    /**
     * Lazy depth-first pre-order walk. For A with children B and C, where B holds D,
     * includeSelf=true yields A, B, D, C. Descendants below the top level are always included with
     * themselves.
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

    val beforeNavigateTo:   MutableMap<Any?, suspend ()->Unit>
    val afterNavigateTo:    MutableMap<Any?, suspend ()->Unit>
    val beforeNavigateAway: MutableMap<Any?, suspend ()->Unit>
    val afterNavigateAway:  MutableMap<Any?, suspend ()->Unit>

    val afterAttachedToWindow: MutableMap<Any?, ()->Unit>
    val afterDetachedFromWindow: MutableMap<Any?, ()->Unit>
    var onBackPressedCallback: (suspend ()->Unit)?
    var onBackPressedHasPriorityOverChildren: Boolean
    val onClickCallbacks: MutableMap<String, suspend ()->Unit>
    var onTouch: ((TouchEvent) -> Unit)?
    var onShakeCallback: (suspend ()->Unit)?
    val data: MutableMap<String, Any?>

    var requestDisallowInterceptTouchEvent: Boolean
    val isAttachedToWindow: Obs<Boolean>

    val isShown: Boolean
    var background: Drawing?
    var backgroundColor: Color?
        get() = (background as? FillDrawing)?.fill as? Color
        set(color) {
            background = color?.let(::FillDrawing)
        }
    var tint: Color?
    var alpha: Float
    var androidHasShadow: Boolean
    var translationX: Float
    var translationY: Float
    var scaleX: Float
    var scaleY: Float
    /**
     * Reads NaN when the two axes differ, for example scaleX 1 and scaleY 2. Setting it assigns
     * both axes.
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
    /**
     * An explicit width skips the intrinsic width lookup. The result is null if either dimension
     * is unknown. For example, intrinsicWidth 120 and intrinsicHeight(120) = 40 give Size2D(120,
     * 40).
     */
    fun intrinsicSize(width: Float?): Size2D? {
        val w = width ?: intrinsicWidth ?: return null
        return intrinsicHeight(w)?.let { Size2D(w, it) }
    }

    /**
     * Returns true when the press is consumed. While input is blocked it still returns true, so
     * nothing further handles the press. The callback is launched on main rather than awaited, so
     * this returns immediately.
     */
    fun handleBack(): Boolean {
        if (!display.userInputAllowed) return true
        val backPressed = onBackPressedCallback
        if (backPressed!=null && onBackPressedHasPriorityOverChildren) {
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "View $this handles back press", null)
            display.launchMain { backPressed() }
            return true
        } else {
            // Children are asked last-first, and any() stops at the first child that consumes the
            // press. The view's own callback is only the fallback here.
            if (children.asReversed().any { it.handleBack() }) return true
            if (backPressed!=null) {
                if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "View $this handles back press", null)
                display.launchMain { backPressed() }
                return true
            }
        }
        return false
    }
    /**
     * With no click callbacks the click bubbles up to the parent and is dropped at the root.
     */
    fun handleOnClick() {
        if (!display.userInputAllowed) return
        if (onClickCallbacks.isEmpty()) {
            parent?.handleOnClick()
        } else {
            // Input is blocked before the coroutine starts and restored as its first step. A
            // second click arriving in between is therefore ignored by the userInputAllowed check.
            display.blockUserInput()
            display.launchMain {
                try {
                    display.restoreUserInput()
                    runOnclickCallbacks()
                } catch (t: Throwable) {
                    // Errors are reported through assertionFailed instead of propagating out of
                    // the launched coroutine.
                    assertionFailed(t, "Unexpected error in ${this@KView} callback")
                }
            }
        }
    }

    suspend fun runOnclickCallbacks() {
        // Callbacks run sequentially in the map's iteration order. Exceptions other than
        // CancellationException propagate and skip the remaining callbacks.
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
                    // For example, a view at absolute left 50 inside a parent at left 10 turns a
                    // touch at x 5 into x 45 for the parent.
                    parent.handleOnTouch(TouchEvent(
                        parent,
                        event.x + bounds.left - parentBounds.left,
                        event.y + bounds.top - parentBounds.top,
                        event.type
                    ))
                }
            }
            else -> {
                // Input stays blocked while the callback runs synchronously. The finally block
                // restores it even if the callback throws.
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

fun <V: KView> V.named(name: String?): V = apply {
	viewName = name
}
/**
 * Wraps f with observe and delegates to the Obs overload.
 */
fun <P: KView, V: P, T> V.bind(prop: KMutableProperty1<P, T>, f: () -> T): V =
	bind(prop, observe(f))
fun <P: KView, V: P, T> V.bind(prop: KMutableProperty1<P, T>, obs: Obs<T>): V = apply {
	// The subscription is registered in the view's own callbacks, so its lifetime follows that
	// registry. Each emitted value is written to prop on this view.
	obs.onChange((this as Callbacks.HasCallbacks).callbacks) {
		prop.set(this, it)
	}
}
fun <V: KView> V.onClick(key: String = "", callback: (suspend () -> Unit)?): V = apply {
	// A null callback removes the key, and the same key replaces the earlier callback. Calls with
	// the default empty key therefore overwrite each other.
	onClickCallbacks.putOrRemove(key, callback)
}
fun <V: KView> V.onShake(callback: suspend (V) -> Unit) : V = apply {
	onShakeCallback = { callback(this) }
}
fun <V: KView> V.onTouch(callback: (TouchEvent) -> Unit): V = apply {
	onTouch = callback
}
fun <V: KView> V.onBackPressed(priorityOverChildren: Boolean = true, callback: (suspend (V) -> Unit)?): V = apply {
	// A null callback clears the handler. Otherwise the stored callback passes this view to the
	// given one.
	onBackPressedCallback = callback?.let { c -> { c(this) } }
	onBackPressedHasPriorityOverChildren = priorityOverChildren
}
fun <V: KView> V.onBackIsLikeOnClick(priorityOverChildren: Boolean = true): V =
	onBackPressed(priorityOverChildren) { it.runOnclickCallbacks() }
fun <V: KView> V.backgroundDraw(draw: Canvas.() -> Unit): V = apply {
	background = Drawing(draw = draw)
}
fun <V: KView> V.background(drawing: Drawing): V = apply {
	background = drawing
}
fun <V: KView> V.padded(padding: Margin): V = apply {
	this.padding %= padding
}
fun <V: KView> V.withMargin(value: Margin): V = apply {
	margin %= value
}
fun <V: KView> V.runBeforeNavigateTo(key: Any? = null, callback: suspend () -> Unit): V = apply {
	// Keyed like onClick, so reusing a key, including the default null, replaces the previous
	// callback.
	beforeNavigateTo.put(key, callback)
}
fun <V: KView> V.runAfterNavigateTo(key: Any? = null, callback: suspend () -> Unit): V = apply {
	afterNavigateTo.put(key, callback)
}
fun <V: KView> V.runBeforeNavigateAway(key: Any? = null, callback: suspend () -> Unit): V = apply {
	beforeNavigateAway.put(key, callback)
}
fun <V: KView> V.runAfterNavigateAway(key: Any? = null, callback: suspend () -> Unit): V = apply {
	afterNavigateAway.put(key, callback)
}
fun <V: KView> V.runAfterAttachedToWindow(key: Any? = null, callback: () -> Unit): V = apply {
	afterAttachedToWindow.put(key, callback)
}
fun <V: KView> V.runAfterDetachedFromWindow(key: Any? = null, callback: () -> Unit): V = apply {
	afterDetachedFromWindow.put(key, callback)
}

/**
 * The same key is used in both navigation maps, so a second call with that key replaces both
 * registrations. Any earlier job is cancelled before a new one starts, which keeps at most one job
 * per registration.
 */
fun <V: KView> V.runJobWhileNavigatingHere(key: String? = null, task: suspend CoroutineScope.() -> Unit): V {
	var job: Job? = null
	runBeforeNavigateTo(key) {
		job?.cancel()
		job = display.launch(Dispatchers.Main) {
			// Failures are logged instead of propagated; cancellations only at debug level
			try {
				task()
			} catch (e: Exception) {
				if (e.isJobCancellation()) {
					if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
				} else {
					if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
				}
			}
		}
	}
	runBeforeNavigateAway(key) {
		// Clearing the reference makes a later cancel a no-op until the next navigation starts a
		// job.
		job?.cancel()
		job = null
	}
	return this
}

/**
 * Same pattern as runJobWhileNavigatingHere, tied to window attach and detach instead of
 * navigation.
 */
fun <V: KView> V.runJobWhileAttached(key: String? = null, task: suspend CoroutineScope.() -> Unit): V {
	var job: Job? = null
	runAfterAttachedToWindow(key) {
		job?.cancel()
		job = display.launch(Dispatchers.Main) {
			// Failures are logged instead of propagated; cancellations only at debug level
			try {
				task()
			} catch (e: Exception) {
				if (e.isJobCancellation()) {
					if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
				} else {
					if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
				}
			}
		}
	}
	runAfterDetachedFromWindow(key) {
		job?.cancel()
		job = null
	}
	return this
}

suspend fun <T> KView.showModally(finisher: Finisher<T>, transition: Transition = Transitions.coverHorizontal): T {
	// Shows this view over the display root and suspends until the finisher completes. It
	// navigates back before returning the result.
	val helper = NavHelper(this, transition)
	helper.show(display.root)
	val result = finisher.awaitFinish()
	helper.goBack()
	return result
}

fun KView.launchMain(block: suspend CoroutineScope.() -> Unit): Job = display.launchMain(block)

fun <V: KView> V.runEverySecond(task: () -> Unit): V {
	// Loops until the coroutine is cancelled. The isActive check ends the loop at the start of an
	// iteration.
	display.launch(Dispatchers.Main) {
		// Failures are logged instead of propagated; cancellations only at debug level
		try {
			while (true) {
				if (!isActive) break
				task()
				// For example, nowEpoch 12345 ms gives a delay of (12+1)*1000 - 12345 = 655 ms.
				// That aligns each run to a whole-second boundary.
				val nowEpoch = Instant.nowEpoch()
				// Wait until the start of the next second
				delay((nowEpoch / 1000L + 1L) * 1000L - nowEpoch)
				// Suspends until isAttachedToWindow is true, so ticks pause while the view is
				// detached.
				isAttachedToWindow.await((this@runEverySecond as Callbacks.HasCallbacks).callbacks, identity())
			}
		} catch (e: Exception) {
			if (e.isJobCancellation()) {
				if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
			} else {
				if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
			}
		}
	}
	return this
}

fun <V: KView> V.setAndroidId(id: Int): V = apply { androidId = id }

@Suppress("UNCHECKED_CAST")
fun <T> KView.getOrPutData(key: String, f: () -> T): T { var o = data[key]; if (o == null) { o = f(); data[key] = o }; return o as T }

/**
 * Wraps a fixed initial value.
 */
fun <V: KView, T> V.ownedVar(initial: T): OwnedVar<V, T> = OwnedVar(this, Var(initial))
/**
 * Uses Var.bind on the lambda instead of a fixed value.
 */
fun <V: KView, T> V.ownedVar(initial: () -> T): OwnedVar<V, T> = OwnedVar(this, Var.bind(initial))
/**
 * Builds the Var from a Gettable source.
 */
fun <V: KView, T> V.ownedVar(initial: Gettable<T>): OwnedVar<V, T> = OwnedVar(this, Var(initial))
