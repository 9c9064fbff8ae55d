/*
 * Immutable description of one local notification: when it fires, its key, channel and id,
 * optional title and text, colour, Android icon resource, and optional click data.
 */
package fr.evralix.applib.natives

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.datatypes.Color

data class Notification (
        val date: Instant,
        val key: String,
        val channel: NotificationChannel,
        val id: Int,
        val title: String?,
        val text: String?,
        val color: Color,
        val androidIconRes: Int,
        val onClickData: Map<String, String>?
)
