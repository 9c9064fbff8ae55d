/*
 * Shared settings for chart parts: an enabled flag, a font setter and x and y offsets.
 */
package fr.evralix.applib.views.mpcharts

import fr.evralix.applib.Font

interface MPComponentBase {
    var isEnabled: Boolean
    fun setFont(value: Font)
    var xOffset: Float
    var yOffset: Float
}
