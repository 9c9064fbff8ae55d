package fr.evralix.stdlib

import fr.evralix.stdlib.obs.NowRealTime
import fr.evralix.stdlib.obs.Obs

/**
 * An epoch clock uses epoch to manipulate date and time.
 */
abstract class EpochClock {
    /**
     * This is read again on each access, so it follows changes to the default zone.
     */
    val timeZone:TimeZone get() = TimeZone.default

    abstract fun nowEpoch(): Long
    fun now(): Instant =Instant(nowEpoch())
    /** Today's date in [timeZone]. */
    fun today(): LocalDate = now().toLocal(timeZone).localDate
    /** The current instant, observed: it changes each second (by default, with the real time). */
    open val secondTicker: Obs<Instant> get() = NowRealTime.currentSecond

}
