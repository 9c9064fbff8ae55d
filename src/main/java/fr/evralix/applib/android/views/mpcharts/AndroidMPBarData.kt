/*
 * Wraps the native BarData so that its data sets are handed out as AndroidMPBarDataSet wrappers.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import fr.evralix.applib.views.mpcharts.MPBarData
import fr.evralix.applib.views.mpcharts.MPBarDataSet
import fr.evralix.applib.views.mpcharts.MPBarEntry

open class AndroidMPBarData(override val peer: BarData): AndroidMPBarLineScatterCandleBubbleData<MPBarEntry, MPBarDataSet, BarEntry, IBarDataSet>(peer), MPBarData {
    /**
     * Every data set in the peer must be a BarDataSet, because this cast throws for any other
     * IBarDataSet.
     */
    override fun wrap(dataSet: IBarDataSet): MPBarDataSet = AndroidMPBarDataSet(dataSet as BarDataSet)
}
