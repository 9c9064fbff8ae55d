/*
 * Wraps a native BarDataSet, combining the shared styling from AndroidMPBaseDataSet with
 * bar-specific border and highlight settings, all read from and written to the peer.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import fr.evralix.applib.views.mpcharts.MPBarDataSet
import fr.evralix.applib.views.mpcharts.MPBarEntry
import fr.evralix.stdlib.datatypes.Color

class AndroidMPBarDataSet(override val basePeer: BarDataSet): AndroidMPBaseDataSet<MPBarEntry, BarEntry>(), MPBarDataSet {
    /**
     * Exposes the same object under the narrower IDataSet type that the generic base expects, so
     * both views share one native data set.
     */
    override val peer: IDataSet<BarEntry> get() = basePeer
    /**
     * Used by the base class to turn each native entry into a bar entry wrapper.
     */
    override fun convert(native: BarEntry): MPBarEntry = AndroidMPBarEntry(native)

    override var barBorderWidth by basePeer::barBorderWidth
    override var barBorderColor: Color
        get() = Color.Companion.ofArgb(basePeer.barBorderColor)
        set(value) { basePeer.barBorderColor = value.argb }

    /**
     * Maps onto the peer's highLightColor property, going through the same ARGB conversion as the
     * other colors.
     */
    override var highlightColor: Color
        get() = Color.Companion.ofArgb(basePeer.highLightColor)
        set(value) { basePeer.highLightColor = value.argb }

}
