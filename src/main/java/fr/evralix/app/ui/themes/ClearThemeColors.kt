/*
 * A singleton ThemeColors instance built with the default constructor.
 */
package fr.evralix.app.ui.themes

object ClearThemeColors: ThemeColors()
