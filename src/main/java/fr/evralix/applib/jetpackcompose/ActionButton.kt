/*
 * Declares a contract for anything that exposes a no-argument action callback.
 */
package fr.evralix.applib.jetpackcompose

interface ActionButton {
    val action: () -> Unit
}
