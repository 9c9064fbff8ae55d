/*
 * Declares a dialog button that has a label and an action, also exposed as DefaultDialogButton.
 */
package fr.evralix.applib.jetpackcompose

data class default(override val label: String, override val action: () -> Unit) : DialogButton(), ActionButton

typealias DefaultDialogButton = default
