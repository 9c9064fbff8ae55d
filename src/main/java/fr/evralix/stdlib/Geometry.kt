/*
 * Converts dp and sp sizes to pixel floats by scaling with PX factors, and solves straight-line
 * equations given two DPoints or a point plus a slope. The two-point helpers derive the slope with
 * lineSlope, then delegate to the point-slope forms. The DPoint extensions only forward to the
 * top-level functions.
 */
package fr.evralix.stdlib

val Int.dp get() = toFloat().dp
val Float.dp get() = this*PX.pixelsPerDP

val Int.sp get() = toFloat().sp
/**
 * Unlike dp, this also multiplies by fontZoomFactor, so 2.sp equals 2 × pixelsPerDP ×
 * fontZoomFactor.
 */
val Float.sp get() = this*PX.pixelsPerDP*PX.fontZoomFactor

val Float.px get() = this
val Int.px get() = toFloat()




fun lineSlope(from: DPoint, to: DPoint) = (to.y-from.y)/(to.x-from.x)
fun findXOnLine(point: DPoint, slope: Double, y: Double) = (y-point.y)/slope+point.x
/**
 * Exact endpoint matches skip the division, so from (0,5) to (4,5) at y=5 gives 0 instead of NaN
 * from a zero slope.
 */
fun findXOnLine(from: DPoint, to: DPoint, y: Double) = when {
	from.y == y -> from.x
	to.y == y -> to.x
	else -> findXOnLine(from, lineSlope(from, to), y)
}
fun findXOnSegment(from: DPoint, to: DPoint, y: Double): Double {
	val x = findXOnLine(from, to, y)
	// This assumes from.x ≤ to.x. For (0,0) to (4,4), y=2 gives 2, but y=6 gives 6, which is above
	// 4, so the result is NaN.
	return if(x.isInfinite() || x.isNaN() || x<from.x || x>to.x) Double.NaN else x
}
fun findPointOnLineByY(linePoint: DPoint, slope: Double, y: Double) = DPoint(findXOnLine(linePoint, slope, y), y)
fun findPointOnLineByY(p1: DPoint, p2: DPoint, y: Double) = DPoint(findXOnLine(p1, p2, y), y)
fun findYOnLine(point: DPoint, slope: Double, x: Double) = (x-point.x)*slope+point.y
fun findYOnLine(from: DPoint, to: DPoint, x: Double) = findYOnLine(from, lineSlope(from, to), x)
fun findPointOnLineByX(linePoint: DPoint, slope: Double, x: Double) = DPoint(x, findYOnLine(linePoint, slope, x))

// The same, called on the line's first point.
@JvmName("findXOnLineFrom") fun DPoint.findXOnLine(slope: Double, y: Double) = findXOnLine(this, slope, y)
@JvmName("findXOnLineFrom") fun DPoint.findXOnLine(to: DPoint, y: Double) = findXOnLine(this, to, y)
@JvmName("findXOnSegmentFrom") fun DPoint.findXOnSegment(to: DPoint, y: Double) = findXOnSegment(this, to, y)
@JvmName("findYOnLineFrom") fun DPoint.findYOnLine(slope: Double, x: Double) = findYOnLine(this, slope, x)
@JvmName("findYOnLineFrom") fun DPoint.findYOnLine(to: DPoint, x: Double) = findYOnLine(this, to, x)
@JvmName("findPointOnLineByYFrom") fun DPoint.findPointOnLineByY(slope: Double, y: Double) = findPointOnLineByY(this, slope, y)

@JvmName("dpOf") fun getDp(value: Int) = value.dp
@JvmName("spOf") fun getSp(value: Int) = value.sp
