/*
 * A ViewGroup that positions its children by running a layout lambda against a LayoutFillerImpl
 * instead of using child layout params. Measuring runs the lambda with one axis left unbounded to
 * get an intrinsic width or height. onLayout stores the real size and absolute position in
 * observable vars, and the observed positioners value reruns the lambda with them to yield a
 * position per child. Children are then attached in z order, measured exactly and placed. Changing
 * the lambda or the computed positions posts one deferred requestLayout.
 */
package fr.evralix.applib.android.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.LayoutFillerImpl
import fr.evralix.applib.ViewPort
import fr.evralix.applib.android.children
import fr.evralix.applib.android.frameLPWrapWrap
import fr.evralix.applib.android.absoluteTopLeft
import fr.evralix.applib.android.androidKView
import fr.evralix.applib.android.kViewOrNull
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.Point
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.Callbacks
import fr.evralix.stdlib.obs.ObsAmbient
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import kotlin.math.roundToInt

open class CodeBasedLayout(context: Context, initialLayout: LayoutFiller.() -> Unit) : ViewGroup(context), Callbacks.HasCallbacks {
	override val callbacks = Callbacks()
	@JvmField var logPositions = false

	/**
	 * Replacing the lambda only schedules a new layout pass; it does not position anything itself.
	 */
	var layout by Var(initialLayout).onChange { postLayoutRequest() }
	private var currentSize by Var<Size2D?>(null)
	/**
	 * Kept as a Var object rather than a delegate so the same instance can be handed to every
	 * LayoutFillerImpl and updated with %= in onLayout.
	 */
	private var currentAbsolutePosition = Var(Point.ZERO)

	fun intrinsicWidth(parentHeight: Float?): Float {
		// The viewport width is null, so placement has no width bound and only the optional height
		// limit applies.
		val filler = LayoutFillerImpl(ViewPort(0f, 0f, null, parentHeight), currentAbsolutePosition)
		try {
			layout(filler)
			filler.placePending()
		} catch (e: Throwable) {
			// The failure is reported, then rethrown so measuring never continues with a
			// half-filled filler.
			assertionFailed(e)
			throw e
		}
		return filler.layoutIntrinsicWidth ?: filler.maxRightAbsolute
	}

	fun intrinsicHeight(parentWidth: Float?): Float {
		val filler = LayoutFillerImpl(ViewPort(0f, 0f, parentWidth, null), currentAbsolutePosition)
		try {
			layout(filler)
			filler.placePending()
		} catch (e: Throwable) {
			assertionFailed(e)
			throw e
		}
		return filler.layoutIntrinsicHeight ?: filler.maxBottomAbsolute
	}

	private val positioners: Triple<Float?, Float?, Map<KView, LayoutFillerImpl.ViewPos>> by observe {
		// Until onLayout has seen a frame with positive size, no child is positioned and the
		// intrinsic size is 0x0.
		val size = currentSize ?: return@observe Triple<Float?, Float?, Map<KView, LayoutFillerImpl.ViewPos>>(0f, 0f, emptyMap())
		val filler = LayoutFillerImpl(ViewPort(0f, 0f, size.width, size.height), currentAbsolutePosition)
		try {
			layout(filler)
			filler.placePending()
		} catch (e: Throwable) {
			assertionFailed(e)
			throw e
		}
		// adjust runs only here, with the real size, and not in the intrinsic measurements.
		filler.adjust()
		Triple(filler.layoutIntrinsicWidth, filler.layoutIntrinsicHeight, filler.positions)
	}.onChange { (w, h, ps) ->
		postLayoutRequest()
		if (logPositions && logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "[#LAYOUT] $this: Intrinsic(${w}x$h)\n${ps.entries.joinToString("\n")}", null)
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val width = when (MeasureSpec.getMode(widthMeasureSpec)) {
			// A NaN or infinite intrinsic width becomes 0; otherwise it is rounded, e.g. 99.6
			// gives 100.
			MeasureSpec.UNSPECIFIED -> intrinsicWidth(null).let { if (it.isInfinite() || it.isNaN()) 0 else it.roundToInt() }
			MeasureSpec.AT_MOST     -> {
				// The intrinsic width is capped by the limit, e.g. 250.4 with a limit of 200 gives
				// 200; a non-finite width takes the whole limit.
				MeasureSpec.getSize(widthMeasureSpec).let { widthContraint ->
					intrinsicWidth(null).let { if (it.isInfinite() || it.isNaN()) widthContraint else minOf(it.roundToInt(), widthContraint) }
				}
			}
			MeasureSpec.EXACTLY     -> MeasureSpec.getSize(widthMeasureSpec)
			else                    -> throw IllegalArgumentException("Bad measure spec ${widthMeasureSpec}")
		}
		val height = when (MeasureSpec.getMode(heightMeasureSpec)) {
			// Height is measured against the width just chosen, so content can grow taller when
			// the width is narrow.
			MeasureSpec.UNSPECIFIED -> intrinsicHeight(width.toFloat()).let { if (it.isInfinite() || it.isNaN()) 0 else it.roundToInt() }
			MeasureSpec.AT_MOST     -> {
				MeasureSpec.getSize(heightMeasureSpec).let { heightConstraint ->
					intrinsicHeight(width.toFloat()).let { if (it.isInfinite() || it.isNaN()) heightConstraint else minOf(it.roundToInt(), heightConstraint) }
				}
			}
			MeasureSpec.EXACTLY     -> MeasureSpec.getSize(heightMeasureSpec)
			else                    -> throw IllegalArgumentException("Bad measure spec ${heightMeasureSpec}")
		}
		setMeasuredDimension(width, height)
	}

	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		try {
			// Callbacks are paused while position and size both change, so observers react to the
			// pair together; finally resumes them even if a write throws.
			ObsAmbient.pauseCallbacks()
			val absoluteTopLeft = (parent as? View)?.absoluteTopLeft ?: Point.ZERO
			currentAbsolutePosition %= Point(absoluteTopLeft.x + left.toFloat(), absoluteTopLeft.y + top.toFloat())
			// An empty or inverted frame sets the size to null, which makes positioners return no
			// children.
			currentSize = if (right > left && bottom > top) Size2D((right - left).toFloat(), (bottom - top).toFloat()) else null
		} finally {
			ObsAmbient.unpauseCallbacks()
		}
		val positioners = try { positioners } catch (e: Throwable) {
			assertionFailed(e, "Failed layout for $this")
			// A failed layout is reported and the pass ends, leaving the children where they were.
			return
		}
		// Children are kept in z order: the child index follows the sorted position
		positioners.third.entries.sortedBy { (_, pos) -> pos.z }.forEachIndexed { index, (component, pos) ->
			if (!pos.isFinite()) assertionFailed(AssertionError("Positioning $component in a layout should result in a finite position and not $pos"))
			val view = component.androidKView?.nativeView!!
			(getChildAt(index) as View?).let { currentChildViewAtIndex ->
				if (currentChildViewAtIndex !== view) {
					// Any other view at this index is removed, and the target is detached from its
					// previous parent, possibly this layout, before being inserted here.
					if (currentChildViewAtIndex != null) this.removeViewsInLayout(index, 1)
					(view.parent as? ViewGroup)?.removeViewInLayout(view)
					this.addViewInLayout(view, index, frameLPWrapWrap)
				}
			}
			val margin = component.margin.get()
			// Each child is measured exactly at its slot minus margins, e.g. a 100-wide slot with
			// 8 of horizontal margin gives 92.
			view.measure(MeasureSpec.makeMeasureSpec((pos.width - margin.width).roundToInt(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((pos.height - margin.height).roundToInt(), MeasureSpec.EXACTLY))
			val l = (pos.absLeft + margin.left).roundToInt()
			val t = (pos.absTop + margin.top).roundToInt()
			// maxOf keeps right no smaller than left, so oversized margins give an empty frame
			// rather than an inverted one.
			val r = maxOf(l, (pos.absRight - margin.right).roundToInt())
			val b = maxOf(t, (pos.absBottom - margin.bottom).roundToInt())
			view.layout(l, t, r, b)
			if (getChildAt(index) !== view) assertionFailed(AssertionError("Bug in layout algo: view ${component} was expected at position $index but was not. All children: ${children.toList()}\nUSUAL CAUSE : a view has been added to multiple layouts"))
		}
		// Positioned views fill indices 0 to n-1, so any children left past them are stale and
		// removed.
		if (childCount > positioners.third.entries.size) removeViews(positioners.third.entries.size, childCount - positioners.third.entries.size)
	}

	private var layoutRequested = false
	fun postLayoutRequest() {
		if (!layoutRequested) {
			layoutRequested = true
			// Requests made before the posted runnable runs collapse into one requestLayout; the
			// flag clears first so later calls can post again.
			post { layoutRequested = false; requestLayout() }
		}
	}
	override fun toString() = kViewOrNull?.toString() ?: super.toString()
}
