package fr.evralix.applib.android

import fr.evralix.stdlib.EpochClock

/**
 * Wall-clock milliseconds since the Unix epoch. Jumps if the device time is changed.
 */
object AndroidEpochClock: EpochClock() { override fun nowEpoch() = System.currentTimeMillis() }
