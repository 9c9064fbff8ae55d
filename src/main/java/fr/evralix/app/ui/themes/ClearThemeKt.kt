/*
 * Maps every ThemeId to its background drawing; the when has no else branch, so each new ThemeId
 * needs a branch here.
 */
package fr.evralix.app.ui.themes

import fr.evralix.applib.drawing.Drawing
import fr.evralix.model.ThemeId

val ThemeId.background: Drawing get() = when(this) {
    ThemeId.clear -> ThemeImages.clearBackground
    ThemeId.darkBlue -> DarkBlueTheme.darkBlueBackground
}
