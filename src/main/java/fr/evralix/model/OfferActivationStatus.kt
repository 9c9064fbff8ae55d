/*
 * Lists an offer's activation phases; isPresentable is true only for Activable and Started.
 */
package fr.evralix.model

enum class OfferActivationStatus(@JvmField val isPresentable: Boolean) {
	TooEarly(false),
	Activable(true),
	Started(true),
	Ended(false);

	companion object {
		@JvmField val values = values()
	}
}
