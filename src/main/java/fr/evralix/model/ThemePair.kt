/*
 * Pairs a theme with an optional night theme.
 */
package fr.evralix.model

data class ThemePair(@JvmField val themeId: ThemeId, @JvmField val nightThemeId: ThemeId?)
