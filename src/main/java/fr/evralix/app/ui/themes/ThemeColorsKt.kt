/*
 * Translates each ExploreColor into a KwitPalette color set; most names map directly, while azur
 * maps to azure and green to kwitGreen.
 */
package fr.evralix.app.ui.themes

import fr.evralix.model.explore.ExploreColor
import fr.evralix.model.ui.KwitPalette

val ExploreColor.colors: KwitPalette.Colors get() = when(this) {
    ExploreColor.blue -> KwitPalette.blue
    ExploreColor.blueLight -> KwitPalette.lightBlue
    ExploreColor.azur -> KwitPalette.azure
    ExploreColor.purple -> KwitPalette.purple
    ExploreColor.pink -> KwitPalette.pink
    ExploreColor.yellow -> KwitPalette.yellow
    ExploreColor.orange -> KwitPalette.orange
    ExploreColor.greenLight -> KwitPalette.lightGreen
    ExploreColor.red -> KwitPalette.red
    ExploreColor.green -> KwitPalette.kwitGreen
    // unknown falls back to lightGreen, the same set greenLight returns.
    ExploreColor.unknown -> KwitPalette.lightGreen
}
