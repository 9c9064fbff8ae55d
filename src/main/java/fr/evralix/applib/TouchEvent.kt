/*
 * One touch on a view with its coordinates and its phase.
 */
package fr.evralix.applib

data class TouchEvent(val view: KView, val x: Float, val y: Float, val type: Type) {
  enum class Type { down, up, move }
}
