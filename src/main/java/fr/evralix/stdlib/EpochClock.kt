package fr.evralix.stdlib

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

}
