/*
 * Extension wrapping a drawing in StretchDrawing to fill its canvas.
 */
package fr.evralix.applib.drawing

fun Drawing.stretched() = StretchDrawing(this)
