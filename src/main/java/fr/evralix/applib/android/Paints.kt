/*
 * Builds Android Paint objects from Color values, and keeps one shared fill paint per ARGB value.
 */
package fr.evralix.applib.android

import android.graphics.Paint
import android.util.SparseArray
import fr.evralix.stdlib.datatypes.Color

private val flatPaints = SparseArray<Paint>()

/**
 * Colors with equal argb get the same cached Paint, so changes made to it are seen by every later
 * caller.
 */
fun Color.flatPaint(): Paint = flatPaints[this.argb] ?: newPaint(this).also { flatPaints.put(this.argb, it) }

fun newPaint(color: Color, flags: Int = Paint.ANTI_ALIAS_FLAG, style: Paint.Style = Paint.Style.FILL, strokeWidth: Number = 0f) = Paint(flags).also {
    it.color = color.argb
    it.style = style
    it.strokeWidth = strokeWidth.toFloat()
}
