/*
 * Vertical alignment choices: top edge, bottom edge, or centred.
 */
package fr.evralix.stdlib.ui

enum class VGravity {
	TOP,
	BOTTOM,
	VCENTER
}
