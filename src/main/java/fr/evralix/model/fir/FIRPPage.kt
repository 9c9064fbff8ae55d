/*
 * Page node with a CPPage.Id id and the raw "v" entry.
 */
package fr.evralix.model.fir

import fr.evralix.model.cp.CPPage

class FIRPPage(map: Map<String, Any?>) : FIRPIdNode<CPPage.Id>(map, CPPage.Id.values) {
    val v by lazy { map["v"] }
}
