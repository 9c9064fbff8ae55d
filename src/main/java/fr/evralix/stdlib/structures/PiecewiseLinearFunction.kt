package fr.evralix.stdlib.structures

import fr.evralix.stdlib.DPoint
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.findPointOnLineByY
import fr.evralix.stdlib.findXOnLine
import fr.evralix.stdlib.findXOnSegment
import fr.evralix.stdlib.findYOnLine
import kotlin.math.max
import kotlin.math.min

/**
 * A continuous piecewise linear function.
 * The function is represented by a list of [points] which should be ordered by [DPoint.x].
 * Before the first point the function follows [pastSlope], after the last point it follows [futureSlope],
 * and between two consecutive [points] it follows the segment joining them.
 *
 * Note: equality is dependent on the actual contents (i.e. slopes and points).
 */
data class PiecewiseLinearFunction(@JvmField val pastSlope: Double, @JvmField val futureSlope: Double, @JvmField val points: List<DPoint>) {
    constructor(vararg points: DPoint) : this(0.0, 0.0, points.toList())

    init {
        // Points must be non-empty, non-decreasing in x and finite; equal x values are accepted.
        if (points.isEmpty()) assertionFailed(IllegalStateException("Empty points list"))
        for (i in 1 until points.size) {
            if (points[i - 1].x > points[i].x) assertionFailed(IllegalStateException("Points not ordered at index $i : $points"))
        }
        points.forEach { point ->
            val (x, y) = point
            if (x.isInfinite() || x.isNaN() || y.isInfinite() || y.isNaN()) assertionFailed(AssertionError("Bad point $point"))
        }
    }

    /**
     * x is unchanged; slopes and y scale together.
     */
    operator fun times(factor: Double): PiecewiseLinearFunction =
        copy(pastSlope = pastSlope * factor, futureSlope = futureSlope * factor, points = points.map { it.copy(y = it.y * factor) })

    /**
     * @return the index of last point before the given x,
     * or -1 if no points are before the given x.
     */
    private fun getIndexBefore(x: Double): Int {
        points.listIterator(points.size).run {
            while (hasPrevious()) {
                // previous() moves the cursor back, so nextIndex() is the index of the point just
                // read. The comparison is strict: for x values 0,1,2, x=1.5 gives 1 and x=0 gives
                // -1.
                if (previous().x < x) return nextIndex()
            }
        }
        // no points are before x
        return -1
    }

    operator fun get(x: Double): Double {
        val indexBefore = getIndexBefore(x)
        if (indexBefore < 0) { // before all points, extending the first point with pastSlope
            val (xp, yp) = points.first()
            return yp + pastSlope * (x - xp)
        }
        // A point exactly at x is never before it, so an x equal to the last point's x is
        // interpolated on the last segment instead of extended.
        return if (indexBefore == points.lastIndex) { // after all points, extending the last point with futureSlope
            val (xp, yp) = points.last()
            yp + futureSlope * (x - xp)
        } else {
            points[indexBefore].findYOnLine(points[indexBefore + 1], x)
        }
    }

    fun getPoint(x: Double): DPoint = DPoint(x, get(x))

    /** All the x where this function is equal to [y]. */
    fun getXesFor(y: Double): List<Double> {
        val xes = mutableListOf<Double>()
        points.first().let { point ->
            val x = point.findXOnLine(pastSlope, y)
            // Only x strictly before the first point, since the first segment already covers its
            // x.
            if (!x.isInfinite() && !x.isNaN() && x < point.x) xes += x
        }
        for (index in 1 until points.size) {
            val (xp1, yp1) = points[index - 1]
            val (xp2, yp2) = points[index]
            val x = points[index - 1].findXOnLine(points[index], y)
            // Segments are half-open so a point shared by two segments is reported once; a flat
            // segment lying on y reports only its start.
            if (x >= xp1 && x < xp2) xes += x
            else if (y == yp1 && y == yp2) xes += xp1
        }
        points.last().let { point ->
            val x = point.findXOnLine(futureSlope, y)
            if (!x.isInfinite() && !x.isNaN() && x >= point.x) xes += x
            else if (y == point.y) xes += point.x
        }
        return xes
    }

    /**
     * Double.MIN_VALUE is the smallest positive double, so with the default no x of zero or below
     * is returned.
     */
    fun getFirstXFor(y: Double, minX: Double = Double.MIN_VALUE): Double {
        points.first().let { point ->
            val x = point.findXOnLine(pastSlope, y)
            if (!x.isInfinite() && !x.isNaN() && x <= point.x && minX <= x) return x
        }
        for (index in 0 until points.size - 1) {
            val point1 = points[index]
            val point2 = points[index + 1]
            // Segments ending at or left of minX are skipped.
            if (minX < point2.x) {
                val x = point1.findXOnSegment(point2, y)
                if (!x.isInfinite() && !x.isNaN() && minX <= x) return x
            }
        }
        points.last().let { point ->
            val x = point.findXOnLine(futureSlope, y)
            if (!x.isInfinite() && !x.isNaN() && x >= point.x && minX <= x) return x
        }
        return Double.NaN
    }

    fun getLastXFor(y: Double): Double {
        points.last().let { point ->
            val x = point.findXOnLine(futureSlope, y)
            if (!x.isInfinite() && !x.isNaN() && x >= point.x) return x
        }
        for (index in points.size - 2 downTo 0) {
            val x = points[index].findXOnSegment(points[index + 1], y)
            if (!x.isInfinite() && !x.isNaN()) return x
        }
        points.first().let { point ->
            val x = point.findXOnLine(pastSlope, y)
            if (!x.isInfinite() && !x.isNaN() && x <= point.x) return x
        }
        return Double.NaN
    }

    /** @param[x] the x before which the points are replaced by the point of this function at [x], extended with [pastSlope]. */
    fun dropBefore(x: Double, pastSlope: Double = 0.0): PiecewiseLinearFunction =
        copy(
            pastSlope = pastSlope,
            points = listOf(getPoint(x)) + points.dropWhile { it.x <= x }
        )

    /** The points of this function between [xmin] and [xmax], with the points of the function at both bounds. */
    fun window(xmin: Double, xmax: Double): List<DPoint> =
        buildList {
            // Empty when xmin > xmax.
            if (xmin <= xmax) {
                add(getPoint(xmin)) // left side constraint
                for (point in points) {
                    // Points at either bound are left out because getPoint adds the function's own
                    // values there.
                    if (point.x >= xmax) break
                    if (point.x > xmin) add(point) // point is in window
                }
                add(getPoint(xmax))
                compact(this) // removing useless points
            }
        }

    operator fun plus(other: PiecewiseLinearFunction): PiecewiseLinearFunction = plusOrMinus(other, 1)
    operator fun minus(other: PiecewiseLinearFunction): PiecewiseLinearFunction = plusOrMinus(other, -1)

    /** @param[sign] either 1 or -1 */
    fun plusOrMinus(other: PiecewiseLinearFunction, sign: Int): PiecewiseLinearFunction {
        when {
            this == ZERO -> return other * sign.toDouble()
            other == ZERO -> return this
        }
        val otherPoints = other.points
        val result = mutableListOf<DPoint>()
        var index0 = 0
        var index1 = 0
        val length0 = points.size
        val length1 = otherPoints.size
        // fusion similar to merge algorithm from merge sort
        while (index0 < length0 || index1 < length1) {
            // Only one list can be exhausted while the loop runs, so the sentinel is never
            // compared with itself.
            val (p0x, p0y) = if (index0 == length0) infinityPoint else points[index0]
            val (p1x, p1y) = if (index1 == length1) infinityPoint else otherPoints[index1]
            when {
                p0x < p1x -> {
                    // Each point of one function gets the other function's value at that x, so the
                    // result holds the union of both x sets. With this (0,0),(2,2) and a flat
                    // other through (1,5): (0,5),(1,6),(2,7).
                    result += DPoint(p0x, p0y + other[p0x] * sign)
                    ++index0
                }
                p0x > p1x -> {
                    result += DPoint(p1x, p1y * sign + this[p1x])
                    ++index1
                }
                else -> {
                    result += DPoint(p0x, p0y + p1y * sign)
                    ++index0
                    ++index1
                }
            }
        }

        compact(result)
        // compact only removes points, so any disorder here comes from the merge.
        if (!result.isSorted(compareBy { it.x })) assertionFailed(IllegalStateException("Failed to add " + this + " to " + other))

        return copy(
            pastSlope = pastSlope + other.pastSlope * sign,
            futureSlope = futureSlope + other.futureSlope * sign,
            points = result
        )
    }

    /**
     * Slopes stay unchanged; only y shifts.
     */
    operator fun plus(dy: Double): PiecewiseLinearFunction =
        if (dy == 0.0) this else copy(points = points.map { DPoint(it.x, it.y + dy) })

    /**
     * The instant's epoch milliseconds serve as x.
     */
    operator fun get(time: Instant): Double = get(time.epochMs.toDouble())

    infix fun maxOf(minimumY: Double): PiecewiseLinearFunction =
        buildList {
            points.first().let { point ->
                // starting with pastSlope
                if (pastSlope > 0 && point.y > minimumY || pastSlope < 0 && point.y < minimumY) add(findPointOnLineByY(point, pastSlope, minimumY))
            }
            for (index in 1 until points.size) {
                val start = points[index - 1]
                val end = points[index]
                if (start.y >= minimumY) add(start)
                // Adds the crossing inside the segment so the clamped function stays continuous.
                if (start.y > minimumY && end.y < minimumY || start.y < minimumY && end.y > minimumY) add(findPointOnLineByY(start, end, minimumY))
            }
            points.last().let { end ->
                if (end.y >= minimumY) add(end)
                // ending with futureSlope
                if (end.y >= minimumY && futureSlope < 0 || end.y < minimumY && futureSlope > 0) add(findPointOnLineByY(end, futureSlope, minimumY))
            }
            if (isEmpty()) add(DPoint(points.first().x, minimumY))
            compact(this)
        }.let {
            PiecewiseLinearFunction(
                // ensuring that the future and past slopes are 0 (if we should)
                pastSlope = min(pastSlope, 0.0),
                futureSlope = max(futureSlope, 0.0),
                points = it
            )
        }


    /** @param[nowDouble] the x from which the search starts. */
    private fun getXOfNextIntegerValue(nowDouble: Double, intValue: Long): Double {
        val indexOfLast = points.lastIndex
        var indexBefore = getIndexBefore(nowDouble)
        while (indexBefore < indexOfLast) {
            val point = points[indexBefore + 1]
            val pointLong = point.y.toLong()
            if (pointLong != intValue) { // Two points
                val altEpoch = intValue + if (pointLong > intValue) 1.0 else -1.0
                // Linear interpolation
                return if (indexBefore < 0) { // using pastSlope from the first point
                    points.first().findYOnLine(pastSlope, altEpoch)
                } else {
                    points[indexBefore].findYOnLine(point, altEpoch)
                }
            }
            indexBefore++
        }
        // With a flat future slope no further integer value is reached, hence NaN.
        return if (futureSlope > 0) {
            points.last().findYOnLine(futureSlope, intValue + 1.0)
        } else if (futureSlope < 0) {
            points.last().findYOnLine(futureSlope, intValue - 1.0)
        } else {
            Double.NaN
        }
    }

    /** A class to facilitate constructing [PiecewiseLinearFunction]. */
    class Builder(@JvmField var pastSlope: Double = 0.0, @JvmField var initialY: Double = 0.0) {
        private var currentSlope = pastSlope
        @JvmField
        val points: MutableList<DPoint> = mutableListOf()
        fun inflect(x: Double, nextSlope: Double): Builder {
            when (val point = points.lastOrNull()) {
                null -> points += DPoint(x, initialY)
                else -> when {
                    // Same x keeps the point and only replaces the slope leaving it.
                    point.x == x -> points[points.lastIndex] = DPoint(x, point.y) // dropping previous slope
                    // The new point's y continues the slope set by the previous inflect: initialY
                    // 0, inflect(0, 2), inflect(3, 0) gives (0,0),(3,6).
                    point.x < x -> points += DPoint(x, point.y + (x - point.x) * currentSlope)
                    else -> assertionFailed(IllegalStateException("Inflect not in order $points $x"))
                }
            }
            currentSlope = nextSlope
            return this
        }

        /**
         * By default the future follows the last nextSlope. An empty builder yields a flat
         * function at initialY, without pastSlope.
         */
        fun build(futureSlope: Double = currentSlope): PiecewiseLinearFunction =
            if (points.isEmpty()) PiecewiseLinearFunction(DPoint(0.0, initialY)) else PiecewiseLinearFunction(pastSlope, futureSlope, points)
    }


    companion object {

        @JvmField
        val ZERO = PiecewiseLinearFunction(0.0, 0.0, listOf(DPoint.ZERO))

        /**
         * Its x compares greater than every finite x, so an exhausted list always loses the
         * comparison in the merge below; its y never reaches the result.
         */
        val infinityPoint = DPoint(Double.POSITIVE_INFINITY, 1234.0)

        /** A function from the past to the future, where everything before [x] has value [yBefore] and everything after [x] has value [yAfter]. */
        fun jump(x: Double, yBefore: Double = 0.0, yAfter: Double, pastSlope: Double = 0.0, futureSlope: Double = pastSlope, xBefore: Double = x - 1.0) =
            PiecewiseLinearFunction(pastSlope, futureSlope, listOf(DPoint(xBefore, yBefore), DPoint(x, yAfter)))

        /** A step-like function starting at [startLevel], that rises (or falls) to the y of each point of [orderedPoints] at its x,
         * over at most 1 unit or half the gap to the previous point.
         * A point with the same x as the previous one replaces it. */
        fun jumps(orderedPoints: List<DPoint>, startLevel: Double = 0.0, pastSlope: Double = 0.0, futureSlope: Double = pastSlope): PiecewiseLinearFunction =
            when {
                // Empty input gives a flat function at startLevel; the slope arguments are not
                // used.
                orderedPoints.isEmpty() -> PiecewiseLinearFunction(0.0, 0.0, listOf(DPoint(0.0, startLevel)))
                else -> {
                    if (!orderedPoints.isSorted(compareBy { it.x }, false)) assertionFailed(IllegalStateException("Points not ordered: $orderedPoints"))
                    // Negative infinity makes the first midpoint infinite, so the first ramp
                    // starts one unit before its x.
                    var prevX = Double.NEGATIVE_INFINITY
                    var currentY = startLevel
                    val result = ArrayList<DPoint>(orderedPoints.size * 2)
                    orderedPoints.forEach { point ->
                        val (x, y) = point
                        when (x) {
                            // Equal x replaces the previous target; the ramp point before it keeps
                            // the earlier level.
                            prevX -> result[result.lastIndex] = point
                            else -> {
                                // The ramp starts at the later of the midpoint to the previous x
                                // and x - 1. From startLevel 0, (10,5) then (10.5,7) give
                                // (9,0),(10,5),(10.25,5),(10.5,7).
                                result += DPoint(maxOf((prevX + x) / 2.0, x - 1), currentY)
                                result += point
                            }
                        }
                        prevX = x
                        currentY = y
                    }
                    PiecewiseLinearFunction(pastSlope, futureSlope, result)
                }
            }

        /** Like [jumps], where each pair is an x and a dy added to the running level starting at [startLevel].
         * Pairs with a zero dy are skipped. */
        fun accumulating(jumps: List<Pair<Double, Double>>, startLevel: Double = 0.0): PiecewiseLinearFunction {
            var y = startLevel
            // Sorting happens before accumulating, so running levels follow x order: (5,2),(1,3)
            // give (1,3),(5,5).
            return this.jumps(jumps.sortedBy { it.first }
                .mapNotNull { (x, dy) -> if (dy != 0.0) DPoint(x, y + dy).also { y += dy } else null }, startLevel)
        }

        /** Removes points from [l] that are "in the middle" of 3 points with the same y. */
        private fun compact(l: MutableList<DPoint>) {
            // Starts at the third point, and i stays put after a removal so the shifted triple is
            // checked again; y values 1,1,1,1 become 1,1.
            var i = 2
            while (i < l.size) {
                if (l[i - 2].y == l[i - 1].y && l[i - 1].y == l[i].y) {
                    l.removeAt(i - 1)
                } else {
                    ++i
                }
            }
        }
    }
}
