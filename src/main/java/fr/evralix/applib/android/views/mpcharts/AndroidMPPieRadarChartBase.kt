/*
 * Base for adapters over the library's PieRadarChartBase charts. Its only change to AndroidMPChart
 * is to narrow the peer type. The type parameters pair each neutral entry, data set and data type
 * with its library counterpart, and the same peer object is also passed up to AndroidMPChart.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.PieRadarChartBase
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.interfaces.datasets.IDataSet

import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.views.MPPieRadarChartBase
import fr.evralix.applib.views.mpcharts.MPData
import fr.evralix.applib.views.mpcharts.MPDataSet
import fr.evralix.applib.views.mpcharts.MPEntry

abstract class AndroidMPPieRadarChartBase<
    E : MPEntry,
    D : MPDataSet<E>,
    T : MPData<E, D>,
    NE : Entry,
    NDS : IDataSet<NE>,
    ND : ChartData<NDS>,
    NC : Chart<ND>
    >(
    display: AndroidDisplay,
    override val peer: PieRadarChartBase<ND>
) :
    AndroidMPChart<E, D, T, NE, NDS, ND, NC>(display, peer),
    MPPieRadarChartBase<E, D, T>
