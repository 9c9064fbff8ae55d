/*
 * Implements the styling common to all data sets (single color, color list, value formatter, value
 * drawing and highlighting) against an abstract native BaseDataSet. Subclasses supply basePeer,
 * and each property converts between Color and ARGB ints or between formatter adapters on every
 * access.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.data.BaseDataSet
import com.github.mikephil.charting.data.Entry
import fr.evralix.applib.views.mpcharts.MPBaseDataSet
import fr.evralix.applib.views.mpcharts.MPEntry
import fr.evralix.applib.views.mpcharts.MPValueFormatter
import fr.evralix.stdlib.datatypes.Color

abstract class AndroidMPBaseDataSet<T: MPEntry, N: Entry>: AndroidMPDataSet<T, N>(), MPBaseDataSet<T> {
    /**
     * Subclasses return the same native object that they also expose as peer, so changes made
     * through either path land on one data set.
     */
    abstract val basePeer: BaseDataSet<N>
    override var color: Color
        get() = Color.Companion.ofArgb(basePeer.color)
        set(value) { basePeer.color = value.argb }
    /**
     * The getter uses the same unwrap-or-wrap scheme as the axis formatter, returning the caller's
     * original formatter when one was set through this wrapper.
     */
    override var valueFormatter: MPValueFormatter?
        get() = basePeer.valueFormatter.let { (it as? AndroidValueFormatter)?.peer ?: AndroidMPValueFormatter(it) }
        // The peer always has a formatter, so a null one leaves it unchanged.
        set(value) { if (value != null) basePeer.valueFormatter = if (value is AndroidMPValueFormatter) value.peer else AndroidValueFormatter(value) }
    /**
     * The setter replaces the whole color list at once, with no merging. For example, assigning
     * two colors leaves the peer with exactly those two ARGB values.
     */
    override var colors: List<Color>
        get() = basePeer.colors.map(Color.Companion::ofArgb)
        set(value) { basePeer.colors = value.map { it.argb } }
    /**
     * Writes go through setDrawValues, while reads use the isDrawValuesEnabled getter.
     */
    override var isDrawValuesEnabled: Boolean
        get() = basePeer.isDrawValuesEnabled
        set(value) { basePeer.setDrawValues(value) }
    override var isHighlightEnabled: Boolean
        get() = basePeer.isHighlightEnabled
        set(value) { basePeer.isHighlightEnabled = value }
}
