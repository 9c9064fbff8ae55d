/*
 * Wraps a library PieDataSet as MPPieDataSet, passing sliceSpace straight through to the peer.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

import fr.evralix.applib.views.mpcharts.MPPieDataSet
import fr.evralix.applib.views.mpcharts.MPPieEntry

class AndroidMPPieDataSet(override val peer: PieDataSet) : AndroidMPBaseDataSet<MPPieEntry, PieEntry>(), MPPieDataSet {
    /**
     * The base class reaches the library data set through this; here it is the same object as
     * peer.
     */
    override val basePeer get() = peer
    override fun convert(entry: PieEntry): MPPieEntry =
        AndroidMPPieEntry(entry)
    override var sliceSpace: Float
        get() = peer.sliceSpace
        set(value) { peer.sliceSpace = value }
}
