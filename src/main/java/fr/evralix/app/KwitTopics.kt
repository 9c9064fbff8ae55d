/*
 * Turns a Tabado school and region into push topic names, then subscribes to or unsubscribes from
 * each topic.
 */
package fr.evralix.app

import fr.evralix.app.model.TabadoModel
import fr.evralix.applib.services.PushNotificationService
import fr.evralix.model.tabado.TabadoRegionId
import fr.evralix.model.tabado.TabadoSchoolId

class KwitTopics(
    private val push: PushNotificationService,
) {
    fun logOut(tabado: TabadoModel) {
        tabadoTopics(tabado.school?.id, tabado.region?.id).forEach {
            push.unsubscribeAsync(it)
        }
    }

    fun subscribeToTabado(schoolId: TabadoSchoolId?, regionId: TabadoRegionId?) {
        tabadoTopics(schoolId, regionId).forEach {
            push.subscribeAsync(it)
        }
    }

    /**
     * Null ids are dropped. A school whose asString is "S1" with no region gives ["tabado_S1"],
     * and with both missing the list is empty.
     */
    private fun tabadoTopics(schoolId: TabadoSchoolId?, regionId: TabadoRegionId?): List<String> = listOfNotNull(
        schoolId?.asString,
        regionId?.asString,
    ).map { "tabado_$it" }
}
