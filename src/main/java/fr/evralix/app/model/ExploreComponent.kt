/*
 * Sealed marker for explore content pieces, such as ExploreImage.
 */
package fr.evralix.app.model

sealed interface ExploreComponent
