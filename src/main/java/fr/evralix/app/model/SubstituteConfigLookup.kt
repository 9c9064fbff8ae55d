/*
 * Wraps a config map as a function: it returns the config for a key, or null if the key is absent.
 */
package fr.evralix.app.model

import fr.evralix.model.SubstituteConfig

private class SubstituteConfigLookup(private val receiver: Map<String, SubstituteConfig>) : (String) -> SubstituteConfig? {
    override fun invoke(p1: String) = receiver[p1]
}
