/*
 * Reads a string map through typed getters: a missing key or an unparsable number gives null, and
 * a boolean is true only when its text matches trueRegex.
 */
package fr.evralix.applib.facades

import kotlin.text.Regex
import kotlin.text.RegexOption
import kotlin.text.toLongOrNull

data class RemoteConfigValues(val values: Map<String, String>) {
    fun getString(key: String): String? = values[key]
    fun getBoolean(key: String): Boolean? = values[key]?.let { it.matches(trueRegex) }
    fun getLong(key: String): Long? = values[key]?.toLongOrNull()
    fun getInt(key: String): Int? = values[key]?.toIntOrNull()

    companion object {
        private val trueRegex = Regex("^(1|true|t|yes|y|on)$", RegexOption.IGNORE_CASE)
    }
}
