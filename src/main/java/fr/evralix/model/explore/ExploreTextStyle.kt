/*
 * Enumerates the two styles that explore text can take.
 */
package fr.evralix.model.explore

enum class ExploreTextStyle { subHeader, content }
