/*
 * Intermediate data wrapper that narrows AndroidMPData to bar, line, scatter, candle and bubble
 * data.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet
import fr.evralix.applib.views.mpcharts.MPBarLineScatterCandleBubbleData
import fr.evralix.applib.views.mpcharts.MPBarLineScatterCandleBubbleDataSet
import fr.evralix.applib.views.mpcharts.MPEntry

/**
 * Adds no members of its own. It only ties the native data's data-set type to the neutral data-set
 * type, so that subclasses such as AndroidMPBarData supply just wrap.
 */
abstract class AndroidMPBarLineScatterCandleBubbleData<E: MPEntry, T: MPBarLineScatterCandleBubbleDataSet<E>, NE: Entry, NDS: IBarLineScatterCandleBubbleDataSet<NE>>(override val peer: BarLineScatterCandleBubbleData<NDS>): AndroidMPData<E, T, NE, NDS>(peer), MPBarLineScatterCandleBubbleData<E, T>
