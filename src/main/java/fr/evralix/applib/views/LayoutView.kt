package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller

interface LayoutView : KView {
    /**
     * Positions the children; the block runs with a LayoutFiller as its receiver.
     */
    var layout: LayoutFiller.() -> Unit
    var logPositions: Boolean
    /** Whether children are cut at this view's bounds. */
    var clipChildren: Boolean
}
