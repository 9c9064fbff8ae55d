/*
 * Records absolute rectangles for views placed inside a viewport, together with a vertical cursor,
 * the top of the latest view and the furthest bottom and right edges reached so far. A caller gets
 * a view's Positioner through _internalGetOrPutPositioner and passes it to _internalFinishAt,
 * which offsets the positioner's edges by the viewport's left and top, stores the result and
 * advances the cursor. State is stored in absolute coordinates, while the overridden accessors
 * read and write values relative to the current viewPort. Because of this, wrapIn can swap in a
 * smaller viewport without disturbing stored positions, and changeX, changeY and
 * distributeExtraWhitespace can move views that are already placed.
 */
package fr.evralix.applib

import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.Point
import fr.evralix.stdlib.obs.Obs
import kotlin.math.max

class LayoutFillerImpl(viewPort: ViewPort, private val absoluteTopLeftObs: Obs<Point>) : LayoutFiller(viewPort) {
	/**
	 * One positioner per view, created on first request and reused on later ones.
	 */
	private val positioners = mutableMapOf<KView, Positioner>()

	/**
	 * Coordinates are absolute, and the fields are mutated in place by changeX and changeY.
	 */
	data class ViewPos(var absLeft: Float, var absTop: Float, var absRight: Float, var absBottom: Float, var z: Float) {
		// True only when all four edges are neither infinite nor NaN; z is not checked.
		fun isFinite() = !absLeft.isInfinite() && !absLeft.isNaN() && !absTop.isInfinite() && !absTop.isNaN() && !absRight.isInfinite() && !absRight.isNaN() && !absBottom.isInfinite() && !absBottom.isNaN()
		val height: Float get() = absBottom - absTop
		val width: Float get() = absRight - absLeft
		val centerX: Float get() = (absLeft + absRight) / 2
		val centerY: Float get() = (absTop + absBottom) / 2
	}

	/** Set every time a new view is added to the layout */
	override var lastAdded: KView? = null
	/**
	 * These four values are absolute; the relative overrides further down subtract or add the
	 * viewport offset.
	 */
	var latestTopAbsolute = 0f
	var maxBottomAbsolute = 0f
	var maxRightAbsolute = 0f
	var ycursorAbsolute = 0f
	val positions: MutableMap<KView, ViewPos> = mutableMapOf()

	override fun _internalGetOrPutPositioner(view: KView): Positioner {
		placePending(view)
		// Placing the last added view again replaces its placement: the cursor and extents go
		// back to what they were before it.
		val before = beforeLastAdded
		// The identity check restores the snapshot only when the most recent view is placed again.
		// Clearing lastAdded stops a second request from restoring it once more.
		if (view === lastAdded && before != null) {
			ycursorAbsolute = before[0]; maxBottomAbsolute = before[1]; maxRightAbsolute = before[2]; latestTopAbsolute = before[3]
			lastAdded = null
		}
		return positioners.getOrPut(view) {Positioner(view)}
	}

	/** Cursor and extents as they were before the last view was finished. */
	private var beforeLastAdded: FloatArray? = null

	override fun _internalFinishAt(p: Positioner) {
		// The snapshot order (cursor, bottom, right, latest top) must match the restore in
		// _internalGetOrPutPositioner.
		beforeLastAdded = floatArrayOf(ycursorAbsolute, maxBottomAbsolute, maxRightAbsolute, latestTopAbsolute)
		val pos = viewPos(p)
		positions[p.view] = pos
		maxRightAbsolute = max(maxRightAbsolute, pos.absRight)
		maxBottomAbsolute = max(maxBottomAbsolute, pos.absBottom)
		// The cursor moves to this view's bottom even when that is above an earlier view's bottom;
		// only maxBottom keeps the furthest value.
		ycursorAbsolute = pos.absBottom
		lastAdded = p.view
		latestTopAbsolute = pos.absTop
	}

	private fun viewPos(pos: Positioner) =
		ViewPos(pos.left + viewPort.left, pos.top + viewPort.top, pos.right + viewPort.left, pos.bottom + viewPort.top, pos.z)

	override val absoluteTopLeft: Point get() = absoluteTopLeftObs.get()

	override var latestTop
		get() = (latestTopAbsolute - viewPort.top)
		set(v: Float) {latestTopAbsolute = v + viewPort.top}

	override var ycursor get() = ycursorAbsolute - viewPort.top; set(v) {ycursorAbsolute = v + viewPort.top}
	override var maxBottom get() = maxBottomAbsolute - viewPort.top; set(v) {maxBottomAbsolute = v + viewPort.top}
	override var maxRight get() = maxRightAbsolute - viewPort.left; set(v) {maxRightAbsolute = v + viewPort.left}

	override fun wrapIn(margin: Margin, layout: (LayoutFiller).() -> Unit) {
		// The margin's top is increased by the current relative cursor, so the wrapped area starts
		// below the content already laid out.
		val wrapper = viewPort + margin.run {copy(top = top + ycursor)}

		// The outer extents are saved because the next lines reset them to measure only the
		// wrapped content.
		val maxYBeforeAbsolute = maxBottomAbsolute
		val maxRightBeforeAbsolute = maxRightAbsolute

		maxRightAbsolute = wrapper.left
		ycursorAbsolute = wrapper.top
		maxBottomAbsolute = wrapper.top

		val oldViewPort = viewPort
		viewPort = wrapper
		ycursor = 0f
		layout()
		viewPort = oldViewPort

		// Example: after an inner maxBottom of 200, a cursor of 180 and a bottom margin of 8, the
		// cursor becomes 208 and maxBottom becomes at least 208.
		ycursorAbsolute = max(maxBottomAbsolute, ycursorAbsolute) + margin.bottom
		maxBottomAbsolute = max(maxYBeforeAbsolute, ycursorAbsolute)
		maxRightAbsolute = max(maxRightBeforeAbsolute, maxRightAbsolute + margin.right)
	}

	/**
	 * If top is given, height comes from bottom − top or is kept. If only bottom is given, the
	 * height is kept. Example: viewport top 100, top 20, existing height 30 gives absTop 120 and
	 * absBottom 150. The cursor is then moved to the view's bottom.
	 */
	override fun KView.changeY(top: Float?, bottom: Float?) {
		positions[this]!!.run {
			if (top != null) {
				val height = bottom?.minus(top) ?: height
				absTop = viewPort.top + top
				absBottom = absTop + height
			} else if (bottom != null) {
				val height = this@changeY.height
				absBottom = viewPort.top + bottom
				absTop = absBottom - height
			}

			ycursorAbsolute = absBottom
			maxBottomAbsolute = max(maxBottomAbsolute, ycursorAbsolute)
		}
	}

	/**
	 * Same rules as changeY, but the cursor is not touched and maxRight only grows.
	 */
	override fun KView.changeX(left: Float?, right: Float?) {
		positions[this]!!.run {
			if (left != null) {
				val width = right?.minus(left) ?: width
				absLeft = viewPort.left + left
				absRight = absLeft + width
			} else if (right != null) {
				val width = width
				absRight = viewPort.left + right
				absLeft = absRight - width
			}
			maxRightAbsolute = max(maxRightAbsolute, absRight)
		}
	}

	/**
	 * @param weightsAfter a list of pairs (KV, Float) where KV is the view preceding the extra whitespace and Float is its relative weight to the other drivers.
	 */
	override fun distributeExtraWhitespace(amount: Float?, weightBefore: Float, vararg weightsAfter: Pair<KView, Float>) {
		val totalWeight = weightBefore + weightsAfter.map {it.second}.sum()

		// Nothing moves when amount is null or zero, or when the weights do not sum above zero.
		amount?.takeIf {it != 0f && totalWeight > 0f}?.let {totalWeightSpace ->
			var cumulateWeight = weightBefore

			// Example: amount 30, weightBefore 1, views a and b each with weight 1. The total
			// weight is 3, so a moves down 10 and b moves down 20. The cursor ends at b's shifted
			// bottom plus 10.
			weightsAfter.forEach {(v, w) ->
				val vAdjust = (totalWeightSpace * cumulateWeight / totalWeight)
				positions[v]!!.let {
					positions[v] = it.copy(absTop = it.absTop + vAdjust, absBottom = it.absBottom + vAdjust)
				}
				cumulateWeight += w
			}
			ycursor = weightsAfter.last().let {it.first.bottom + it.second / totalWeight * totalWeightSpace}
			maxBottom = max(maxBottom, ycursor)
		}
	}

	/**
	 * Stored absolute edges are converted to the current viewport. The !! throws for a view that
	 * was never finished.
	 */
	override val KView.left: Float get() = positions[this]!!.absLeft - viewPort.left
	override val KView.bottom: Float get() = positions[this]!!.absBottom - viewPort.top
	override val KView.right get() = positions[this]!!.absRight - viewPort.left
	override val KView.top get() = positions[this]!!.absTop - viewPort.top

	override val KView.width get() = positions[this]!!.width
	override val KView.height get() = positions[this]!!.height
	/**
	 * Setting the center keeps the width and moves both edges through changeX.
	 */
	override var KView.centerX
		get() = positions[this]!!.centerX - viewPort.left
		set(v) {
			val width = width / 2
			changeX(v - width, v + width)
		}

	override var KView.centerY: Float
		get() = positions[this]!!.centerY - viewPort.top
		set(v) {
			val height = height / 2
			changeY(v - height, v + height)
		}

	override val KView.z: Float get() = positions[this]!!.z

	fun adjust() {}
}
