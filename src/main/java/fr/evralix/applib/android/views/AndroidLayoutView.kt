/*
 * Presents a CodeBasedLayout as a LayoutView, passing its callbacks to the base view and
 * forwarding the layout block, position logging, clipping and intrinsic size to the wrapped
 * layout.
 */
package fr.evralix.applib.android.views

import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.AndroidKView
import fr.evralix.applib.views.LayoutView

class AndroidLayoutView(display: AndroidDisplay, val view: CodeBasedLayout) :
    AndroidKView(display, view, view.callbacks), LayoutView {
    override var layout: LayoutFiller.() -> Unit
        get() = view.layout
        set(value) { view.layout = value }

    override fun requestRedraw(recursive: Boolean) {
        super.requestRedraw(recursive)
        // After the base redraw, asks the wrapped layout to run its layout pass again.
        view.postLayoutRequest()
    }

    override var logPositions by view::logPositions
    override var clipChildren: Boolean
        get() = view.clipChildren
        set(value) { view.clipChildren = value }

    /**
     * Sizes come from the layout's own measurement instead of the base implementation.
     */
    override fun intrinsicHeight(width: Float?): Float? = view.intrinsicHeight(width)
    override fun intrinsicWidth(height: Float?): Float? = view.intrinsicWidth(height)
}
