/*
 * Declares a dialog button with a label and an action, a separate type from default.
 */
package fr.evralix.applib.jetpackcompose

data class destructive(override val label: String, override val action: () -> Unit) : DialogButton(), ActionButton
