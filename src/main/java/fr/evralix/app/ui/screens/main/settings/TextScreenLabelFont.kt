/*
 * Holds the member reference ThemeFonts::regular14, not a font resolved in advance.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.themes.ThemeFonts

internal val TextScreenLabelFont = ThemeFonts::regular14
