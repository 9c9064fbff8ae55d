/*
 * Exposes an MPAndroidChart axis through the platform-neutral MPAxisBase interface by forwarding
 * every property to the wrapped peer, so nothing is cached and each read reflects the peer's
 * current state. Colors cross the boundary as ARGB ints and are rebuilt as Color objects on every
 * get. Value formatters are adapted in both directions, and an existing adapter is unwrapped
 * instead of being wrapped again. The companion's convert picks the most specific wrapper from the
 * axis's runtime type.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import fr.evralix.applib.Font
import fr.evralix.applib.android.typefaceManager
import fr.evralix.applib.views.mpcharts.MPAxisBase
import fr.evralix.applib.views.mpcharts.MPValueFormatter
import fr.evralix.stdlib.datatypes.Color

open class AndroidMPAxisBase(override val peer: AxisBase): AndroidMPComponentBase(peer), MPAxisBase {
    /**
     * Delegating to the property reference sends reads and writes straight to the peer's getter
     * and setter.
     */
    override var isEnabled by peer::isEnabled
    override var isDrawLabelsEnabled: Boolean
        get() = peer.isDrawLabelsEnabled
        set(value) { peer.setDrawLabels(value) }
    override var isDrawAxisLineEnabled: Boolean
        get() = peer.isDrawAxisLineEnabled
        set(value) { peer.setDrawAxisLine(value) }
    override var isDrawGridLinesEnabled: Boolean
        get() = peer.isDrawGridLinesEnabled
        set(value) { peer.setDrawGridLines(value) }

    // null restores the automatically computed bound
    override var axisMaximum: Float?
        get() = peer.axisMaximum
        set(value) { if (value == null) peer.resetAxisMaximum() else peer.axisMaximum = value }
    /**
     * The getter never returns null, because it reads the peer's float directly, even after a
     * reset.
     */
    override var axisMinimum: Float?
        get() = peer.axisMinimum
        set(value) { if (value == null) peer.resetAxisMinimum() else peer.axisMinimum = value }
    override fun setLabelCount(count: Int, force: Boolean) = peer.setLabelCount(count, force)

    override var textColor: Color
        get() = Color.Companion.ofArgb(peer.textColor)
        set(value) { peer.textColor = value.argb }
    override var textSize by peer::textSize
    /**
     * Overwrites any textSize or textColor set earlier, since the font carries its own size and
     * color.
     */
    override fun setFont(value: Font) {
        peer.typeface = typefaceManager[value]
        peer.textSize = value.size.toFloat()
        peer.textColor = value.color.argb
    }
    override var gridColor: Color
        get() = Color.Companion.ofArgb(peer.gridColor)
        set(value) { peer.gridColor = value.argb }
    override var gridLineWidth by peer::gridLineWidth
    override var axisLineColor: Color
        get() = Color.Companion.ofArgb(peer.axisLineColor)
        set(value) { peer.axisLineColor = value.argb }
    override var axisLineWidth by peer::axisLineWidth

    /**
     * The getter returns the original MPValueFormatter when the peer holds an
     * AndroidValueFormatter, and otherwise builds a fresh AndroidMPValueFormatter on each call.
     * The setter mirrors this, so a round trip hands back the same object without stacking
     * adapters.
     */
    override var valueFormatter: MPValueFormatter
        get() = peer.valueFormatter.let { (it as? AndroidValueFormatter)?.peer ?: AndroidMPValueFormatter(it) }
        set(value) { peer.valueFormatter = if (value is AndroidMPValueFormatter) value.peer else AndroidValueFormatter(value) }

    override fun enableGridDashedLine(lineLength: Float, spaceLength: Float, phase: Float) {
        peer.enableGridDashedLine(lineLength, spaceLength, phase)
    }

    companion object {
        /**
         * XAxis and YAxis are tested before the fallback, so callers get the subtype-specific
         * interface whenever the native axis allows it.
         */
        fun convert(native: AxisBase): MPAxisBase = when (native) {
            is XAxis -> AndroidMPXAxis(native)
            is YAxis -> AndroidMPYAxis(native)
            else -> AndroidMPAxisBase(native)
        }
    }
}
