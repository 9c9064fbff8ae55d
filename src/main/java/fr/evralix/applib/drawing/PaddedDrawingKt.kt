/*
 * Wraps drawings in padding; a null margin returns the drawing unwrapped.
 */
package fr.evralix.applib.drawing

import fr.evralix.stdlib.Margin

fun Drawing.padded(margin: Margin?): Drawing = margin?.let { PaddedDrawing(this, it) } ?: this
fun Drawing.padded(margin: Float) = PaddedDrawing(this, Margin(margin))
