/*
 * Appends groupId to offering ids listed in offerings, or to any id when "all" is listed; for
 * example, "pro" becomes "pro_B".
 */
package fr.evralix.app.ui.paywall

data class GExOfferingConfig(
    private val offerings: List<String>,
    private val groupId: String,
    private val gexId: String,
) {
    val userPropertyValue get() = "${gexId}_$groupId"
    fun offeringIdToUse(id: String) = if (offerings.contains(id) || offerings.contains("all")) "${id}_$groupId" else id
}
