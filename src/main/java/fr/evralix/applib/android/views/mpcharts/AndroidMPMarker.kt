/*
 * Lets a platform-neutral MPMarker serve as the library's IMarker. The chart calls this adapter,
 * and each call is forwarded to the MPMarker with the canvas, entry and highlight wrapped.
 */
package fr.evralix.applib.android.views.mpcharts

import android.graphics.Canvas

import com.github.mikephil.charting.components.IMarker
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

import fr.evralix.applib.android.AndroidCanvas
import fr.evralix.applib.views.mpcharts.MPMarker

class AndroidMPMarker(@JvmField val peer: MPMarker) : IMarker {
    /**
     * These point objects are reused and returned on every offset query. A caller that keeps one
     * will see its values change on the next call.
     */
    private val offset = MPPointF()
    private val offset2 = MPPointF()

    override fun getOffset(): MPPointF {
        peer.offset.let { offset.x = it.x; offset.y = it.y; return offset }
    }

    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        peer.getOffsetForDrawingAtPoint(posX, posY).let { offset2.x = it.x; offset2.y = it.y; return offset2 }
    }

    override fun refreshContent(e: Entry, highlight: Highlight) {
        peer.refreshContent(e.toMP(), AndroidMPHighlight(highlight))
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        peer.draw(AndroidCanvas(canvas), posX, posY)
    }
}
