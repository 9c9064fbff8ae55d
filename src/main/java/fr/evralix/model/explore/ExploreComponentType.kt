/*
 * Enumerates the four kinds of explore component.
 */
package fr.evralix.model.explore

enum class ExploreComponentType { image, text, video, linkedArticles }
