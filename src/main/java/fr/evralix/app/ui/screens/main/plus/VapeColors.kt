/*
 * Returns an unbound reference to the vape card colour property.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.app.ui.themes.ThemeColors

internal val ThemeColors.InputCardsColors.vapeColorsProperty get() = ThemeColors.InputCardsColors::vape
