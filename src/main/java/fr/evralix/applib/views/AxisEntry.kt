/*
 * Data class pairing a Float position with a Text label.
 */
package fr.evralix.applib.views

import fr.evralix.applib.Text

data class AxisEntry(val position: Float, val label: Text)
