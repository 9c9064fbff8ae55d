/*
 * Presents a native data set as a shared one, converting native entries through the subclass's
 * convert on every read.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import fr.evralix.applib.views.mpcharts.MPDataSet
import fr.evralix.applib.views.mpcharts.MPEntry

abstract class AndroidMPDataSet<T : MPEntry, N : Entry>() : MPDataSet<T> {
  abstract val peer: IDataSet<N>
  override val size: Int
    get() = peer.entryCount
  /**
   * Requires peer to be a DataSet; any other IDataSet makes this cast throw.
   */
  override val values: List<T>
    get() = (peer as DataSet<N>).values.map { convert(it) }
  override var isVisible: Boolean
    get() = peer.isVisible
    set(value) {
      peer.isVisible = value
    }

  override fun iterator(): MutableIterator<T> = object : MutableIterator<T> {
    var index = 0
    // Count is taken once when iteration starts and only lowered by remove.
    var size = peer.entryCount

    override fun hasNext(): Boolean = index < size
    override fun next(): T = convert(peer.getEntryForIndex(index++))
    override fun remove() {
      // The entry last returned by next() sits just before index
      if (index > 0) index--
      peer.removeEntry(index)
      // After two next calls index is 2; remove deletes entry 1 and leaves index at 1, so the
      // following next returns the entry that came after it.
      size--
    }
  }

  protected abstract fun convert(entry: N): T
}
