/*
 * Converts Drawing and Drawable both ways, unwrapping existing wrappers so round trips return the
 * original object.
 */
package fr.evralix.applib.android

import android.graphics.drawable.Drawable
import fr.evralix.applib.drawing.Drawing

fun Drawing.toDrawable(): Drawable = if (this is DrawableDrawing) drawable else DrawingDrawable(this)
fun Drawable.toDrawing(name: String): Drawing = if (this is DrawingDrawable) drawing else DrawableDrawing(this, name)
