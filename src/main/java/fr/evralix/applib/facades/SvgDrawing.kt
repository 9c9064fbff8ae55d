/*
 * Wraps a parsed androidsvg SVG as a Drawing. It reports the document's size and aspect ratio and
 * renders onto the native canvas of an AndroidCanvas.
 */
package fr.evralix.applib.facades

import com.caverock.androidsvg.SVG
import fr.evralix.applib.Canvas
import fr.evralix.applib.android.AndroidCanvas
import fr.evralix.applib.drawing.Drawing

class SvgDrawing(@JvmField val name: String, private val svg: SVG): Drawing {
    /**
     * Negative document sizes count as unknown and become null.
     */
    override val intrinsicWidth = svg.documentWidth.takeIf { it>=0f }
    override val intrinsicHeight = svg.documentHeight.takeIf { it>=0f }
    @JvmField val widthOverHeight = svg.documentAspectRatio.takeIf { it>=0f }

    override val draw: (Canvas)->Unit = { canvas ->
        svg.renderToCanvas((canvas as AndroidCanvas).nativeCanvas)
    }


    /**
     * Given a width, the height follows the aspect ratio: a width of 200 with a ratio of 2 gives
     * 100. With no ratio the result is null.
     */
    override fun intrinsicHeight(width: Float?) = if(width!=null) {
        if(widthOverHeight!=null) {
            width / widthOverHeight
        } else {
            null
        }
    } else {
        intrinsicHeight
    }

    override fun intrinsicWidth(height: Float?) = if(height!=null) {
        if(widthOverHeight!=null) {
            height * widthOverHeight
        } else {
            null
        }
    } else {
        intrinsicWidth
    }

    override fun toString() = "SvgDrawing($name)"
}
