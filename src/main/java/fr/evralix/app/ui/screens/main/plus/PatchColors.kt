/*
 * Returns a property reference to the patch card colours, not their value.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.app.ui.themes.ThemeColors

val ThemeColors.InputCardsColors.patchColorsProperty get() = ThemeColors.InputCardsColors::patch
