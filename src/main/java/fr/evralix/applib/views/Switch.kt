/*
 * Declares a toggle view with a boolean selection, a callback given the new value, and colors.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.stdlib.datatypes.Color

interface Switch : KView {
    data class Style(val thumb: Color, val trackEnabled:Color, val trackDisabled:Color)

    var selected: Boolean
    var onClickListener: (newValue: Boolean) -> Unit

}
