/*
 * Immutable description of a local notification: when to show it, its key, channel, id, text,
 * color, icon resource and click data.
 */
package fr.evralix.applib.facades

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.datatypes.Color

data class Notification(
    val date: Instant,
    val key: String,
    val channel: NotificationChannel,
    val id: Int,
    val title: String?,
    val text: String?,
    val color: Color,
    val androidIconRes: Int,
    val onClickData: Map<String, String>?,
)
