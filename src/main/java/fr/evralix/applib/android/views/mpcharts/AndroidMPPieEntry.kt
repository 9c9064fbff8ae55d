/*
 * Wraps a library PieEntry as MPPieEntry; copy duplicates the peer with the library's copy and
 * wraps the duplicate.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.data.PieEntry

import fr.evralix.applib.views.mpcharts.MPEntry
import fr.evralix.applib.views.mpcharts.MPPieEntry

class AndroidMPPieEntry(override val peer: PieEntry) : AndroidMPEntry(peer), MPPieEntry {
    override fun copy(): MPEntry = AndroidMPPieEntry(peer.copy())
}
