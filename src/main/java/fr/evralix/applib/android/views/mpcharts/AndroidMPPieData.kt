/*
 * Wraps library PieData as MPPieData; the shared data base calls wrap to turn each library data
 * set back into an MPPieDataSet.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet

import fr.evralix.applib.views.mpcharts.MPPieData
import fr.evralix.applib.views.mpcharts.MPPieDataSet
import fr.evralix.applib.views.mpcharts.MPPieEntry

class AndroidMPPieData(override val peer: PieData) :
    AndroidMPData<MPPieEntry, MPPieDataSet, PieEntry, IPieDataSet>(peer),
    MPPieData {
    /**
     * Casts to PieDataSet, so an IPieDataSet of any other class throws ClassCastException.
     */
    override fun wrap(dataSet: IPieDataSet): MPPieDataSet =
        AndroidMPPieDataSet(dataSet as PieDataSet)
}
