/*
 * Backs a drawing view with a DrawingNativeView and exposes the native view's drawing as a
 * variable owned by this view. Both intrinsic sizes are asked of the current drawing.
 */
package fr.evralix.applib.android.views

import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.AndroidKView
import fr.evralix.applib.android.DrawingNativeView
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.views.DrawingView
import fr.evralix.stdlib.obs.OwnedVar

class AndroidDrawingView(
        display: AndroidDisplay,
        val view: DrawingNativeView = DrawingNativeView(display),
) : AndroidKView(display, view, view.callbacks), DrawingView {
    override val drawing: OwnedVar<DrawingView, Drawing> = OwnedVar(this, view.drawing)
    override fun intrinsicWidth(height: Float?): Float? = drawing().intrinsicWidth(height)
    override fun intrinsicHeight(width: Float?): Float? = drawing().intrinsicHeight(width)
    /**
     * If reading or printing the drawing throws or yields null, the identity hash is used instead.
     */
    override fun toString() = try { drawing().toString() } catch (e: Throwable) { null } ?: "<${System.identityHashCode(this)}>"
}
