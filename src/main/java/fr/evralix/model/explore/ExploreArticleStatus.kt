/*
 * Holds the two Explore article statuses as a plain enum.
 */
package fr.evralix.model.explore

enum class ExploreArticleStatus { start, readAgain }
