/*
 * Turns a raw nested map into TabadoMessages: one message set per gender, school and region key,
 * plus a general set under "tabado". getCriterionMessages walks a criterion map, converts each key
 * with the supplied parser and hands the sub-map to getMessageSet. getMessageSet turns each
 * timestamp-keyed child that has both a title and a text into a TabadoMessage. Criterion entries
 * that throw are logged and dropped.
 */
package fr.evralix.model.tabado

import fr.evralix.model.fir.KwitFirMap
import fr.evralix.model.fir.parseEpochOrDate
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.extensions.Titled
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.logger

class FirTabadoMessages(underlying: Map<String, Any?>) : KwitFirMap(underlying) {
    /**
     * Built on first access and cached after that; nothing here catches an exception thrown while
     * reading the "tabado" set.
     */
    val messages by lazy {
        TabadoMessages(
            genders = getCriterionMessages("genders") { Gender.valueOf(it) },
            schools = getCriterionMessages("schools") { id -> TabadoSchoolId(id) },
            regions = getCriterionMessages("regions") { id -> TabadoRegionId(id) },
            tabado = getMessageSet(this, "tabado")
        )
    }

    // Entries that fail to parse are logged and skipped
    private fun <T : Any> getCriterionMessages(field: String, parseKey: (String) -> T): Map<T, Set<TabadoMessage>> {
        // A missing field gives an empty map instead of an error.
        return (getMap(field) ?: return emptyMap()).mapNotNull<String, Any?, Pair<T, Set<TabadoMessage>>> { entry ->
            try {
                val (key1, value2) = entry
                // Messages for a key come from the child of the field's map under that same key; a
                // missing child gives an empty set.
                parseKey(key1) to (getMap(field)?.let { getMessageSet(it, key1) } ?: emptySet())
            } catch (e: Exception) {
                // An exception from parseKey or from any nested timestamp drops this key along
                // with all of its messages.
                logger.assertionFailed("Failed to parse map entry $entry", e)
                null
            }
        }.toMap()
    }

    // Keys are timestamps; entries without both a title and a text are ignored
    private fun getMessageSet(receiver: KwitFirMap, key: String): Set<TabadoMessage> =
        receiver.getMap(key)?.let { node ->
            node.map.mapNotNull { (timestamp, data) ->
                (node.valueAsMap(data)?.let { value ->
                    val title = value.getString("title") ?: return@let null
                    // Returning null from the let skips only this timestamp, not the whole set.
                    val text = value.getString("text") ?: return@let null
                    Titled(title, text)
                })?.let {
                    // Messages that compare equal collapse into one in the resulting set.
                    TabadoMessage(Instant(parseEpochOrDate(timestamp)), it)
                }
            }
        }?.toSet() ?: emptySet()
}
