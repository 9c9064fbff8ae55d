/*
 * An explore content component that holds only its image file reference.
 */
package fr.evralix.app.model

data class ExploreImage(
	@JvmField val imageFile: String
) : ExploreComponent
