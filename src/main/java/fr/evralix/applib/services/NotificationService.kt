/*
 * Contract for publishing and cancelling notifications by integer id, with an enabled flag and a
 * handler that receives string parameters.
 */
package fr.evralix.applib.services

import fr.evralix.stdlib.datatypes.Color

interface NotificationService {
    fun cancel(id: Int)
    var enabled: Boolean
    var onClickHandler: (params: Map<String, String>) -> Unit
    fun publishNotificationNow(channel: String, id: Int, title: String, text: String, color: Color, onClick: Map<String, String>)
}
