package fr.evralix.model

import fr.evralix.stdlib.DPoint
import fr.evralix.stdlib.Dated
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.findPointOnLineByY
import fr.evralix.stdlib.findXOnLine
import fr.evralix.stdlib.structures.PiecewiseLinearFunction
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

/**
 * Represents the user's energy level decrease over time, affected by smoking a cigarette.
 * This number is used to compute the user's [EnergyLevel].
 */
data class EnergyCurve(private val counterCurve: PiecewiseLinearFunction) {
  /** @return the user's energy level at [at] */
  fun level(at: Instant): EnergyLevel = counter(at).toLevel()
  fun levelAsFractional(at: Instant): EnergyFractionalLevel = counter(at).toFractionalLevel()
  /**
   * The curve's x axis is epoch milliseconds and its y axis is the raw counter.
   */
  private fun counter(at: Instant): EnergyCounter= EnergyCounter(counterCurve[at])
  /**
   * @return the list of date when the user energy upgraded
   */
  val energyUpgrades: List<Dated<EnergyLevel>> get() = mutableListOf<Dated<EnergyLevel>>().apply {
     //iterate on each curve part (divided by each cigarette smoked)
    var prevPoint : DPoint? = null
     // Points are taken in pairs, and each pair is checked for the levels reached along that
     // segment.
     for (cp in counterCurve.points) {
       prevPoint?.let{prev ->
         //only check energy increase
         if (prev.y < cp.y) {
           //check each energy level that is within the current curve part
           for (level in 1..12) {
             //on which date it was reached ?
             val date = findXOnLine(prev, cp, EnergyLevel(level).toCounter().asDouble)
             // The lower bound is strict so that a level already held at the start of a segment is
             // not reported again.
             if (date > prev.x && date <= cp.x)
               // The crossing time is truncated to whole milliseconds.
               add(Dated(Instant(date.toLong()), EnergyLevel(level)))
           }
         }
       }
       prevPoint = cp
     }
  }
  /**
   * @param date [Instant] since the next energy level will be calculated
   * @return the [Instant] when the next energy level increase occurs or 'null' if not possible
   */
  fun getNextEnergyLevelDate(date: Instant): Instant? {
    // A user already at MAX_ENERGY_LEVEL has no next level, so the result is null.
    return if (level(date).asInt != MAX_ENERGY_LEVEL) {
      val nextLevel = level(date).asInt + 1
      // The result is rounded up below, so the returned instant is never earlier than the
      // fractional crossing.
      val time = counterCurve.getFirstXFor(EnergyLevel(nextLevel).toCounter().asDouble, minX = date.epochMs.toDouble())
      // A non-finite result means the curve never reaches that counter value.
      if(time.isInfinite() || time.isNaN())
        null
      else
        Instant(ceil(time).roundToLong())
    } else {
      null
    }
  }
  /**
   * @param level the [EnergyLevel] to look up
   * @return last [Instant] when the energy level occurred
   */
  fun getLastEnergyUpgradeDate(level: EnergyLevel): Instant? {
    // Unlike getNextEnergyLevelDate, this truncates the time instead of rounding it up.
    val time = counterCurve.getLastXFor(level.toCounter().asDouble)
    return if(time.isInfinite() || time.isNaN())
      null
    else
      Instant(time.toLong())
  }
  companion object {
    /**
     * Create an EnergyCurve from a list of [DiaryEvent].
     */
    fun forEvents(events: List<DiaryEvent>): EnergyCurve {
      // With no events, the curve is a single point at MAX_COUNTER, which means full energy.
      if (events.isEmpty())
        return EnergyCurve(PiecewiseLinearFunction(0.0, 0.0, listOf(DPoint(0.0, MAX_COUNTER))))
      // Populate counterCurve with the points where the energy level changes.
      val counterCurve: MutableList<DPoint> = mutableListOf()
      var lastEnergyCounter = MAX_COUNTER
      for (e: DiaryEvent in events) {
        // Each cigarette is drawn as a 1 ms drop, from epochMs - 1 to epochMs.
        val lastEndPoint = DPoint((e.date.epochMs - 1).toDouble(), lastEnergyCounter)
        // If there is a gap since last cigarette, add a line for regenerating energy
        if (lastEndPoint.y < MAX_COUNTER) {
          // Recovery is linear. One cigarette costs 1.0 counter, which takes 1 / 3.858e-9 ≈
          // 2.592e8 ms, about 3 days. A full 1→40 recovery takes about 117 days.
          val newEnergyCounter = counterCurve.last().y + (lastEndPoint.x - counterCurve.last().x) * COUNTER_RECOVERED_PER_MILLISECOND
          if (newEnergyCounter > MAX_COUNTER)
            // This adds the point where recovery reaches MAX_COUNTER, so the curve stays flat from
            // there until beginPoint.
            counterCurve.add(findPointOnLineByY(counterCurve.last(), COUNTER_RECOVERED_PER_MILLISECOND, MAX_COUNTER))
          lastEnergyCounter = min(MAX_COUNTER, newEnergyCounter)
        }
        // Add the start point.
        val beginPoint = DPoint((e.date.epochMs - 1).toDouble(), lastEnergyCounter)
        // Points are appended in loop order, so x only increases when events are sorted by date.
        counterCurve.add(beginPoint)
        // Add the end point.
        lastEnergyCounter = max(MIN_COUNTER, lastEnergyCounter - COUNTER_CHANGE_WHEN_CIGARETTE_SMOKED)
        val endPoint = DPoint(e.date.epochMs.toDouble(), lastEnergyCounter)
        counterCurve.add(endPoint)
      }
      // Add the last point.
      if (lastEnergyCounter < MAX_COUNTER) {
        // This closes the curve with a final climb back to MAX_COUNTER.
        val energyRegeneratedPoint = findPointOnLineByY(counterCurve.last(), COUNTER_RECOVERED_PER_MILLISECOND, MAX_COUNTER)
        counterCurve.add(energyRegeneratedPoint)
      }
      return EnergyCurve(PiecewiseLinearFunction(0.0, 0.0, counterCurve))
    }
  }
}
