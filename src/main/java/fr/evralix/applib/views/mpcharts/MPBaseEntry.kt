package fr.evralix.applib.views.mpcharts

import fr.evralix.applib.drawing.Drawing

/**
 * Entry composed of a Y-value.
 */
interface MPBaseEntry {
    /**
     * the y value this entry represents
     */
    var y: Float

    /**
     * the icon for this entry
     */
    var icon: Drawing?
    /**
     * Object that can be used to attach custom data to the Entry.
     */
    var data: Any?
}
