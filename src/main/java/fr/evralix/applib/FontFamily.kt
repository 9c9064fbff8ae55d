/*
 * Supplies a family's Jetpack Compose counterpart, which may be null.
 */
package fr.evralix.applib

interface FontFamily {
	val jc: androidx.compose.ui.text.font.FontFamily?
}
