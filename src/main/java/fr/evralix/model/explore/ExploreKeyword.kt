/*
 * Pairs a typed keyword identifier with its header and content text.
 */
package fr.evralix.model.explore

data class ExploreKeyword(val id: ExploreKeywordId, @JvmField val header: String, @JvmField val content: String)
