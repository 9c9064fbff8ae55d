/*
 * Sealed root of the dialog button kinds, each of which supplies its displayed label.
 */
package fr.evralix.applib.jetpackcompose

sealed class DialogButton {
    abstract val label: String
}
