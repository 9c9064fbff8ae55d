/*
 * Enumerates in-app value kinds, of which int is the only one, with values caching the constant
 * array.
 */
package fr.evralix.model

enum class InAppValueType {
	int,
	;

	companion object {
		@JvmField val values = values()
	}
}
