/*
 * Unbound reference to the iWantToSmoke colors, read later from an InputCardsColors instance.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.app.ui.themes.ThemeColors

val IWantToSmokeColorsProperty = ThemeColors.InputCardsColors::iWantToSmoke
