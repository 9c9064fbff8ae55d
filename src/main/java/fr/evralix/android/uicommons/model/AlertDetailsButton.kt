/*
 * Alert button with a label, a destructive flag that defaults to false, and an optional action.
 */
package fr.evralix.android.uicommons.model

data class AlertDetailsButton(
    val title: String,
    val destructive: Boolean = false,
    val action: (() -> Unit)? = null
)
