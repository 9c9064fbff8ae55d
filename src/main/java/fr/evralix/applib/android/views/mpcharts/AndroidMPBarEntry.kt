/*
 * Wraps a native BarEntry, forwarding stacked values, their ranges and their sums to the peer.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.data.BarEntry
import fr.evralix.applib.views.mpcharts.MPBarEntry
import fr.evralix.applib.views.mpcharts.MPEntry

class AndroidMPBarEntry(override val peer: BarEntry): AndroidMPEntry(peer), MPBarEntry {
    /**
     * Copies the native entry and wraps the copy, so changes to the result do not reach this
     * entry's peer.
     */
    override fun copy(): MPEntry = AndroidMPBarEntry(peer.copy())

    override var yVals: FloatArray
        get() = peer.yVals
        set(value) { peer.setVals(value) }

    /**
     * Converts each library range into a Kotlin closed range from its from value to its to value,
     * building a new array on each access.
     */
    override val ranges get() = peer.ranges.map {it.from..it.to}.toTypedArray()
    override val isStacked get() = peer.isStacked

    override fun getSumBelow(stackIndex: Int) = peer.getSumBelow(stackIndex)

    override val positiveSum get() = peer.positiveSum

    override val negativeSum get() = peer.negativeSum
}
