/*
 * Pairs a string with a list of converters whose output is String, both exposed as Java fields.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.Converter

class CFTemplate(@JvmField val string: String, @JvmField val wildcardConverters: List<Converter<*, String>>)
