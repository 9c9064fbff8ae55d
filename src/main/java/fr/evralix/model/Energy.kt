/*
 * Turns an observed, sorted list of smoking times into a piecewise-linear energy counter over
 * epoch milliseconds and derives integer energy levels from it. counterCurve is rebuilt from the
 * smoke dates. energyUpgrades, the level queries and the notification check all read that curve,
 * so they follow changes to the dates. Counters and levels convert through a circular-arc mapping
 * in both directions.
 */
package fr.evralix.model

import fr.evralix.stdlib.DPoint
import fr.evralix.stdlib.Dated
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.findPointOnLineByY
import fr.evralix.stdlib.findXOnLine
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observing
import fr.evralix.stdlib.structures.PiecewiseLinearFunction
import kotlin.math.sqrt

// energy level
class Energy(private val sortedSmokeDates: Obs<List<Instant>>) {
    /**
     * Each smoke adds two points: one a millisecond earlier at the recovered value, and one at the
     * smoke time lowered by the per-cigarette drop. Between smokes the counter climbs linearly and
     * is capped at MAX_COUNTER.
     */
    val counterCurve by observing {
        val sortedSmokeDates = sortedSmokeDates()
        if (sortedSmokeDates.isEmpty()) PiecewiseLinearFunction(0.0, 0.0, listOf(DPoint(0.0, MAX_COUNTER)))
        else {
            // build partial curve of energy based on list of smoke dates
            val partialCurve = ArrayList<DPoint>()
            var lastY = MAX_COUNTER
            for (t in sortedSmokeDates) {
                val xJustBefore = (t.epochMs - 1).toDouble()
                val xStartPlateau = t.epochMs.toDouble()
                // On the first smoke, or when the previous drop left the counter at MAX_COUNTER,
                // the step starts from full without adding any recovery.
                val yJustBefore = if (lastY == MAX_COUNTER) MAX_COUNTER
                else partialCurve.last()
                    .let { it.y + (xJustBefore - it.x) * COUNTER_RECOVERED_PER_MILLISECOND }
                    .also {
                        // if energy was recovered long enough, we must at some point reach MAX_COUNTER again between
                        // last data point and last smoke
                        if (it > MAX_COUNTER) partialCurve.add(partialCurve.last().findPointOnLineByY(COUNTER_RECOVERED_PER_MILLISECOND, MAX_COUNTER))
                    }
                    .coerceAtMost(MAX_COUNTER)
                partialCurve.add(DPoint(xJustBefore, yJustBefore))
                val yStartPlateau = (yJustBefore - COUNTER_CHANGE_WHEN_CIGARETTE_SMOKED)
                    .coerceAtLeast(MIN_COUNTER)
                partialCurve.add(DPoint(xStartPlateau, yStartPlateau))
                lastY = yStartPlateau
            }
            // add long tail to last level with constant recovery to the max energy
            if (lastY != MAX_COUNTER) partialCurve.add(partialCurve.last().findPointOnLineByY(COUNTER_RECOVERED_PER_MILLISECOND, MAX_COUNTER))
            PiecewiseLinearFunction(0.0, 0.0, partialCurve)
        }
    }

    val energyUpgrades by observing {
        ArrayList<Dated<Int>>().apply {
            // only rising segments of the curve yield level upgrades
            counterCurve.points.zipWithNext().forEach { (p1, p2) ->
                if (p1.y < p2.y) {
                    // Every level above the minimum whose counter the segment crosses is dated at
                    // the crossing. x must lie after p1 and at or before p2, so a crossing at a
                    // point shared by two rising segments is recorded once.
                    for (i in MIN_ENERGY_LEVEL + 1..MAX_ENERGY_LEVEL) {
                        val x = findXOnLine(p1, p2, y = toCounter(i))
                        if (x > p1.x && x <= p2.x) add(Dated(Instant(x.toLong()), i))
                    }
                }
            }
        }
    }

    fun getNotificationToPublishNow(now: Instant, lastSentEnergyLevelNotifSent: Dated<Int>?): Dated<Int>? {
        // Read once so every step below works on the same curve.
        val counterCurve = counterCurve
        val from = lastSentEnergyLevelNotifSent?.date?.epochMs?.toDouble() ?: counterCurve.points.first().x
        val pointsWindow: List<DPoint> = counterCurve.window(from, now.epochMs.toDouble())
        if (pointsWindow.isEmpty()) return null
        val deepestPoint = pointsWindow.minByOrNull { it.y }!!
        val smallestLevel = toLevel(deepestPoint.y)
        val newestLevel = toLevel(pointsWindow.last().y)
        // A notification is produced only when the latest level is above the lowest level reached
        // since the last one. For example, a dip to level 2 followed by recovery to 4 yields level
        // 4 dated now.
        return if (newestLevel > smallestLevel) Dated(now, newestLevel) else null
    }

    fun level(at: Instant): Int = toLevel(counter(at))
    fun levelAsFractional(at: Instant): Float = toFractional(counter(at))

    private fun counter(at: Instant): Double = counterCurve[at.epochMs.toDouble()]
    fun levelDates(level: Int): List<Instant> = counterCurve.getXesFor(toCounter(level)).map { Instant(it.toLong()) }

    // inverse of toCounter(Float): counter values lie on a circle arc mapped onto the fractional level range
    private fun toFractional(counter: Double): Float =
        if (counter == MIN_COUNTER) MIN_EFL
        else if (counter == MAX_COUNTER) MAX_EFL
        else {
            // 4812.890625 is 69.375 squared, so the result is 69.375 minus the other leg of a
            // right triangle with hypotenuse 69.375. For example, d = 69.375 gives 69.375 above
            // MIN_EFL.
            val d = counter - MIN_COUNTER
            ((69.375 - sqrt(4812.890625 - d * d)).toFloat() + MIN_EFL).coerceIn(MIN_EFL, MAX_EFL)
        }

    private fun toCounter(fractionalLevel: Float): Double =
        if (fractionalLevel == MIN_EFL) MIN_COUNTER
        else if (fractionalLevel == MAX_EFL) MAX_COUNTER
        else {
            // 138.75 is twice 69.375, so this solves the same arc for the counter: an offset of
            // 69.375 returns 69.375 above MIN_COUNTER.
            val d = (fractionalLevel - MIN_ENERGY_LEVEL).toDouble()
            (sqrt(d * (138.75 - d)) + MIN_COUNTER).coerceIn(MIN_COUNTER, MAX_COUNTER)
        }

    private fun toLevel(counter: Double): Int = toLevel(toFractional(counter))

    private fun toCounter(level: Int): Double = toCounter(toFractional(level))

    private fun toFractional(level: Int): Float = level.toFloat()

    /**
     * toInt truncates toward zero, so 3.9 becomes level 3.
     */
    private fun toLevel(fractionalLevel: Float): Int = fractionalLevel.toInt()

}
