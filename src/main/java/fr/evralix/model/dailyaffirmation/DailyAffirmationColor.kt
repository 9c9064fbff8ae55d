/*
 * Pairs each daily affirmation color with a KwitPalette color set and a suffix built from its
 * name.
 */
package fr.evralix.model.dailyaffirmation

import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.extensions.capitalizedAscii

enum class DailyAffirmationColor constructor(colorsPalette: KwitPalette.Colors) {
    azur(KwitPalette.azure),
    blue(KwitPalette.blue),
    green(KwitPalette.kwitGreen),
    lightBlue(KwitPalette.lightBlue),
    lightGreen(KwitPalette.lightGreen),
    orange(KwitPalette.orange),
    pink(KwitPalette.pink),
    purple(KwitPalette.purple),
    red(KwitPalette.red),
    yellow(KwitPalette.yellow),
    ;
    @JvmField val colors: KwitPalette.Colors = colorsPalette
    /**
     * The suffix is derived from the constant name by capitalizedAscii, so renaming a constant
     * also changes its suffix.
     */
    @JvmField val suffix = name.capitalizedAscii
}
