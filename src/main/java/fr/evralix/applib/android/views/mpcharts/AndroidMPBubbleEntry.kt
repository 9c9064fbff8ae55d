/*
 * Wraps a native bubble entry for shared chart code: reads and writes of size go straight to it,
 * and copy wraps the native copy, so the result stays a bubble entry.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.data.BubbleEntry
import fr.evralix.applib.views.mpcharts.MPBubbleEntry
import fr.evralix.applib.views.mpcharts.MPEntry

class AndroidMPBubbleEntry(override val peer: BubbleEntry) :
  MPBubbleEntry, AndroidMPEntry(peer) {

  override fun copy(): MPEntry =
    AndroidMPBubbleEntry(peer.copy())

  override var size: Float
    get() = peer.size
    set(value) {
      peer.size = value
    }
}
