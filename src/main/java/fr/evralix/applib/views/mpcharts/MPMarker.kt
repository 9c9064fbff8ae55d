/*
 * A marker for a highlighted entry: refreshContent receives the entry and its highlight, and draw
 * paints it on a canvas at a position. The offset property is fixed, while
 * getOffsetForDrawingAtPoint can depend on the position.
 */
package fr.evralix.applib.views.mpcharts

import fr.evralix.applib.Canvas
import fr.evralix.stdlib.Point

interface MPMarker {
    fun refreshContent(e: MPEntry, highlight: MPHighlight)
    val offset: Point
    fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): Point
    fun draw(canvas: Canvas, posX: Float, posY: Float)
}
