/*
 * Horizontal alignment choices: left edge, right edge, or centred.
 */
package fr.evralix.stdlib.ui

enum class HGravity {
	LEFT,
	RIGHT,
	HCENTER
}
