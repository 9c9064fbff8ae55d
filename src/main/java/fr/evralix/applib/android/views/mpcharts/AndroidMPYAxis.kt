/*
 * Exposes an MPAndroidChart YAxis through the shared MPYAxis interface. Every property reads from
 * and writes to peer, so changes take effect on the native axis immediately. The label position is
 * translated between the two enums with exhaustive when expressions.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.components.YAxis
import fr.evralix.applib.views.mpcharts.MPYAxis

class AndroidMPYAxis(override val peer: YAxis) : AndroidMPAxisBase(peer), MPYAxis {
    override var isInverted: Boolean
        get() = peer.isInverted
        set(value) {
            peer.isInverted = value
        }
    /**
     * spaceTop and spaceBottom are passed through unchanged, with no range check here.
     */
    override var spaceTop: Float
        get() = peer.spaceTop
        set(value) {
            peer.spaceTop = value
        }
    override var spaceBottom: Float
        get() = peer.spaceBottom
        set(value) {
            peer.spaceBottom = value
        }
    override var labelPosition: MPYAxis.LabelPosition
        get() = when (peer.labelPosition!!) {
            YAxis.YAxisLabelPosition.OUTSIDE_CHART -> MPYAxis.LabelPosition.OUTSIDE_CHART
            YAxis.YAxisLabelPosition.INSIDE_CHART -> MPYAxis.LabelPosition.INSIDE_CHART
        }
        set(value) {
            // The label position is set through setPosition, not through a labelPosition setter.
            peer.setPosition(
                when (value) {
                    MPYAxis.LabelPosition.OUTSIDE_CHART -> YAxis.YAxisLabelPosition.OUTSIDE_CHART
                    MPYAxis.LabelPosition.INSIDE_CHART -> YAxis.YAxisLabelPosition.INSIDE_CHART
                }
            )
        }
    override var granularity: Float
        get() = peer.granularity
        set(value) {
            peer.granularity = value
        }
    override var isGranularityEnabled: Boolean
        get() = peer.isGranularityEnabled
        set(value) {
            peer.isGranularityEnabled = value
        }
    override var isDrawZeroLineEnabled: Boolean
        get() = peer.isDrawZeroLineEnabled
        set(value) {
            // Writes use setDrawZeroLine, while reads use isDrawZeroLineEnabled.
            peer.setDrawZeroLine(value)
        }
}
