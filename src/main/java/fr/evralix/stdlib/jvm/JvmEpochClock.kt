/*
 * Epoch clock that reads time from the platform and exposes a silent Var, first set to now(), as
 * the per-second ticker.
 */
package fr.evralix.stdlib.jvm

import fr.evralix.stdlib.EpochClock
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.platform
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var

class JvmEpochClock: EpochClock() {
	@JvmField val secondTickerVar = Var(now()).apply { isSilent = true }

	override fun nowEpoch(): Long = platform.nowEpoch()
	override val secondTicker: Obs<Instant> get() = secondTickerVar
}
