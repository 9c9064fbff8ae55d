/*
 * Wraps a native candle entry so shared chart code can read and change its four price values, each
 * forwarded to the wrapped entry with no state kept here.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.data.CandleEntry
import fr.evralix.applib.views.mpcharts.MPCandleEntry
import fr.evralix.applib.views.mpcharts.MPEntry

class AndroidMPCandleEntry(override val peer: CandleEntry) :
  MPCandleEntry, AndroidMPEntry(peer) {

  /**
   * Wraps the native copy in a new candle wrapper, so the result still exposes open, high, low and
   * close.
   */
  override fun copy(): MPEntry =
    AndroidMPCandleEntry(peer.copy())

  override var high: Float
    get() = peer.high
    set(value) {
      peer.high = value
    }
  override var low: Float
    get() = peer.low
    set(value) {
      peer.low = value
    }

  override var close: Float
    get() = peer.close
    set(value) {
      peer.close = value
    }
  override var open: Float
    get() = peer.open
    set(value) {
      peer.open = value
    }
}
