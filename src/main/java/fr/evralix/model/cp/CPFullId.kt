/*
 * Sealed marker for full ids that expose a short string id.
 */
package fr.evralix.model.cp

sealed interface CPFullId {
    val shortId: String
}
