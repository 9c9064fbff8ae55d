/*
 * Exposes an MPAndroidChart XAxis through the shared MPXAxis interface. Every property reads from
 * and writes to peer directly, so the wrapper stores no state of its own. Position values are
 * mapped one to one between the two enums.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.components.XAxis
import fr.evralix.applib.views.mpcharts.MPXAxis

class AndroidMPXAxis(override val peer: XAxis) : AndroidMPAxisBase(peer), MPXAxis {
    override var labelRotationAngle: Float
        get() = peer.labelRotationAngle
        set(value) {
            peer.labelRotationAngle = value
        }
    override var isAvoidFirstLastClippingEnabled: Boolean
        get() = peer.isAvoidFirstLastClippingEnabled
        set(value) {
            // Writes go through setAvoidFirstLastClipping, while reads use the
            // isAvoidFirstLastClippingEnabled getter.
            peer.setAvoidFirstLastClipping(value)
        }
    override var position: MPXAxis.Position
        get() = when (peer.position!!) {
            XAxis.XAxisPosition.TOP -> MPXAxis.Position.TOP
            XAxis.XAxisPosition.BOTTOM -> MPXAxis.Position.BOTTOM
            XAxis.XAxisPosition.BOTH_SIDED -> MPXAxis.Position.BOTH_SIDED
            XAxis.XAxisPosition.TOP_INSIDE -> MPXAxis.Position.TOP_INSIDE
            XAxis.XAxisPosition.BOTTOM_INSIDE -> MPXAxis.Position.BOTTOM_INSIDE
        }
        set(value) {
            // The mapping is the exact inverse of the getter, so reading back a value just set
            // returns that same value.
            peer.position = when (value) {
                MPXAxis.Position.TOP -> XAxis.XAxisPosition.TOP
                MPXAxis.Position.BOTTOM -> XAxis.XAxisPosition.BOTTOM
                MPXAxis.Position.BOTH_SIDED -> XAxis.XAxisPosition.BOTH_SIDED
                MPXAxis.Position.TOP_INSIDE -> XAxis.XAxisPosition.TOP_INSIDE
                MPXAxis.Position.BOTTOM_INSIDE -> XAxis.XAxisPosition.BOTTOM_INSIDE
            }
        }
}
