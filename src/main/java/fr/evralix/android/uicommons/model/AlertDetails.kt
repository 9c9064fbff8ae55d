package fr.evralix.android.uicommons.model

/**
 *
 * @property confirmButton a button
 * @property dismissButton an optional second button.
 *
 */
data class AlertDetails(
    val title: String,
    val message: String,
    val confirmButton: AlertDetailsButton,
    val dismissButton: AlertDetailsButton? = null
)
