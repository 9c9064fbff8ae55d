/*
 * Pairs an avatar with an accessory and derives their SVG filename, e.g. "fox" and "hat" give
 * "fox_hat.svg".
 */
package fr.evralix.model

data class Avatar(val avatar: String, val accessory: String) {

	val filename: String get() = "${avatar}_$accessory.svg"
}
