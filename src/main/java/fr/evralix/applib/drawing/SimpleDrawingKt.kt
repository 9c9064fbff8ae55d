/*
 * Factory creating a SimpleDrawing; both intrinsic sizes default to null.
 */
package fr.evralix.applib.drawing

fun Drawing(name: String?, intrinsicWidth: Float? = null, intrinsicHeight: Float? = null, draw: DrawFun) = SimpleDrawing(name, intrinsicWidth, intrinsicHeight, draw)
