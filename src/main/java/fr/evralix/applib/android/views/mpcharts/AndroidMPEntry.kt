/*
 * Wraps a native entry, forwarding x to it; copy wraps the native copy.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.data.Entry
import fr.evralix.applib.views.mpcharts.MPEntry

open class AndroidMPEntry(override val peer: Entry) : MPEntry, AndroidMPBaseEntry(peer) {
  override var x: Float
    get() = peer.x
    set(value) {
      peer.x = value
    }

  override fun copy(): MPEntry = AndroidMPEntry(peer.copy())
}
