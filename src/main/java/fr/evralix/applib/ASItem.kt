/*
 * Pairs a text with an optional click handler, and null marks a label.
 */
package fr.evralix.applib

class ASItem(
    val text: Text,
    val onClick: (suspend () -> Unit)? = null
)
