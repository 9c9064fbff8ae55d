/*
 * Exposes the resisted entry of the input card colors as a reusable property object.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.app.ui.themes.ThemeColors
import fr.evralix.model.ui.KwitPalette
import kotlin.reflect.KProperty1

internal object IResistedColorsProperty : KProperty1<ThemeColors.InputCardsColors, KwitPalette.Colors> by ThemeColors.InputCardsColors::resisted
