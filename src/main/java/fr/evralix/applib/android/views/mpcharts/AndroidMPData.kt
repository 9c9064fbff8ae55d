/*
 * Lets shared code add, remove and list the data sets of a native chart data object; subclasses
 * supply wrap, which turns each native data set into its shared type.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import fr.evralix.applib.views.mpcharts.MPData
import fr.evralix.applib.views.mpcharts.MPDataSet
import fr.evralix.applib.views.mpcharts.MPEntry

abstract class AndroidMPData<E : MPEntry, DS : MPDataSet<E>,
    NE : Entry, NDS : IDataSet<NE>>(open val peer: ChartData<NDS>) : MPData<E, DS> {

  protected abstract fun wrap(dataSet: NDS): DS

  override operator fun plusAssign(value: DS) {
    // Only AndroidMPDataSet values work here; the cast throws for any other MPDataSet.
    peer.addDataSet((value as AndroidMPDataSet<*, *>).peer as NDS)
  }

  override operator fun minusAssign(value: DS) {
    peer.removeDataSet((value as AndroidMPDataSet<*, *>).peer as NDS)
  }

  override fun setDrawValues(value: Boolean) {
    peer.setDrawValues(value)
  }

  /**
   * Builds new wrappers on every read rather than caching them.
   */
  override val dataSets: List<DS>
    get() = peer.dataSets.map { wrap(it) }
}
