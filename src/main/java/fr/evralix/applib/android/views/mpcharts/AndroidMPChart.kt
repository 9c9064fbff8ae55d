/*
 * Base for views that put a native chart behind the shared chart interface. Subclasses fix the
 * entry and data types and supply convertEntry; all else is forwarded to peer, so state lives in
 * the native chart except chartData, which keeps the wrapper last assigned. Legend, description
 * and x axis wrappers are built fresh on each read but share the native component, so changes made
 * through them reach the chart. After data changes made through wrappers, notifyDataSetChanged
 * passes the change on to the native chart.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.AndroidKView
import fr.evralix.applib.views.MPChart
import fr.evralix.applib.views.mpcharts.MPData
import fr.evralix.applib.views.mpcharts.MPDataSet
import fr.evralix.applib.views.mpcharts.MPDescription
import fr.evralix.applib.views.mpcharts.MPEasingFunction
import fr.evralix.applib.views.mpcharts.MPEntry
import fr.evralix.applib.views.mpcharts.MPHighlight
import fr.evralix.applib.views.mpcharts.MPLegend
import fr.evralix.applib.views.mpcharts.MPMarker
import fr.evralix.applib.views.mpcharts.MPXAxis
import fr.evralix.stdlib.Duration

abstract class AndroidMPChart
<E : MPEntry, D : MPDataSet<E>, T : MPData<E, D>,
    NE : Entry, out NDS : IDataSet<NE>, ND : ChartData<NDS>, out NC : Chart<ND>>
  (display: AndroidDisplay, open val peer: Chart<ND>) :
  MPChart<E, D, T>,
  AndroidKView(display, peer) {

  protected abstract fun convertEntry(entry: NE): E

  // Keeps the wrapper itself; the native chart gets its peer only when value is an AndroidMPData,
  // and any other value, null included, sets the native data to null.
  override var chartData: T? = null
    set(value) {
      field = value
      peer.data = (value as? AndroidMPData<*, *, *, *>)?.peer as? ND
    }

  override fun clearHighlight() {
    peer.highlightValue(null)
  }

  override fun highlight(x: Float, y: Float, dataSetIndex: Int, callListener: Boolean) {
    peer.highlightValue(x, y, dataSetIndex, callListener)
  }

  override fun highlight(h: MPHighlight, callListener: Boolean) {
    // Accepts only AndroidMPHighlight; any other MPHighlight throws ClassCastException here.
    peer.highlightValue((h as AndroidMPHighlight).peer, callListener)
  }

  override val legend: MPLegend
    get() = AndroidMPLegend(peer.legend)

  override val description: MPDescription?
    get() = peer.description?.let { AndroidMPDescription(it) }

  override fun animateXY(xAxisDuration: Duration, yAxisDuration: Duration, easingX: MPEasingFunction, easingY: MPEasingFunction) {
    // Durations become whole milliseconds, for example 1.5 seconds gives 1500; both easings must
    // be AndroidMPEasingFunction or the cast throws.
    peer.animateXY(
      xAxisDuration.asMillis.toInt(),
      yAxisDuration.asMillis.toInt(),
      (easingX as AndroidMPEasingFunction).peer,
      (easingY as AndroidMPEasingFunction).peer
    )
  }

  override fun setMarker(marker: MPMarker) {
    peer.marker = AndroidMPMarker(marker)
  }

  override fun setOnSelectedListener(listener: (Pair<E, MPHighlight>?) -> Unit) {
    // Replaces any earlier listener on the native chart; a selected value arrives as the converted
    // entry paired with its highlight, and a cleared selection as null.
    peer.setOnChartValueSelectedListener(
      object : OnChartValueSelectedListener {
        override fun onValueSelected(e: Entry, h: Highlight) {
          listener(Pair(convertEntry(e as NE), AndroidMPHighlight(h)))
        }

        override fun onNothingSelected() {
          listener(null)
        }
      }
    )
  }

  override val xAxis: MPXAxis
    get() = AndroidMPXAxis(peer.xAxis)


  override var isHighlightPerTapEnabled: Boolean
    get() = peer.isHighlightPerTapEnabled
    set(value) {
      peer.isHighlightPerTapEnabled = value
    }

  override val width: Float
    get() = peer.viewPortHandler.chartWidth

  override val height: Float
    get() = peer.viewPortHandler.chartHeight

  override var extraTopOffset: Float
    get() = peer.extraTopOffset
    set(value) {
      peer.extraTopOffset = value
    }
  override var extraBottomOffset: Float
    get() = peer.extraBottomOffset
    set(value) {
      peer.extraBottomOffset = value
    }

  override fun notifyDataSetChanged() {
    peer.notifyDataSetChanged()
  }
}
