package fr.evralix.applib.android

import android.os.Handler
import android.os.Looper
import fr.evralix.stdlib.EpochClock
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var

/**
 * Wall-clock milliseconds since the Unix epoch. Jumps if the device time is changed.
 */
object AndroidEpochClock: EpochClock() {
    override fun nowEpoch() = System.currentTimeMillis()

    private val handler = Handler(Looper.getMainLooper())
    private val ticker = Var(now())
    /** The current instant, set again on the main thread at the start of each second. */
    override val secondTicker: Obs<Instant> get() = ticker

    private fun tick() {
        ticker %= now()
        handler.postDelayed(::tick, 1000 - nowEpoch() % 1000)
    }

    init { tick() }
}
