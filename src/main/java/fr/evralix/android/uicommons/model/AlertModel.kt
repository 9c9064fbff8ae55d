package fr.evralix.android.uicommons.model

/**
 * A model used for showing popup modal alerts to the user.
 *
 * @property details the details about the alert.
 * @property isPresented whether the alert is being presented to the user.
 * @property dismiss called to dismiss the alert.
 */
data class AlertModel(
    val details: AlertDetails?,
    val isPresented: Boolean,
    val dismiss: () -> Unit
)
