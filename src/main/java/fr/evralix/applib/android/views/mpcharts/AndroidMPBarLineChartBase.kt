/*
 * Shared base for bar and line style chart wrappers, adding the left and right Y axes and scale
 * control on top of AndroidMPChart. The seven type parameters pair each platform-neutral type
 * (entry, data set, data) with its native counterpart, so subclasses only fix them to concrete
 * types.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.views.MPBarLineChartBase
import fr.evralix.applib.views.mpcharts.MPBarLineScatterCandleBubbleData
import fr.evralix.applib.views.mpcharts.MPBarLineScatterCandleBubbleDataSet
import fr.evralix.applib.views.mpcharts.MPEntry
import fr.evralix.applib.views.mpcharts.MPYAxis

/**
 * The E, D and T parameters are the neutral types, and NE, NDS, ND and NC are the native entry,
 * data set, data and chart types that they wrap.
 */
abstract class AndroidMPBarLineChartBase<E: MPEntry, D: MPBarLineScatterCandleBubbleDataSet<E>, T: MPBarLineScatterCandleBubbleData<E, D>, NE: Entry, NDS: IBarLineScatterCandleBubbleDataSet<NE>, ND: BarLineScatterCandleBubbleData<NDS>, NC: Chart<ND>>(
        display: AndroidDisplay,
        override val peer: BarLineChartBase<ND>
    ): AndroidMPChart<E, D, T, NE, NDS, ND, NC>(display, peer), MPBarLineChartBase<E, D, T> {

    /**
     * A new wrapper is built on each access. Identity comparisons between reads fail, but all of
     * these wrappers share the peer's single axis object.
     */
    override val leftAxis: MPYAxis get() = AndroidMPYAxis(peer.axisLeft)
    override val rightAxis: MPYAxis get() = AndroidMPYAxis(peer.axisRight)

    override fun setScaleEnabled(value: Boolean) {
        peer.setScaleEnabled(value)
    }
}
