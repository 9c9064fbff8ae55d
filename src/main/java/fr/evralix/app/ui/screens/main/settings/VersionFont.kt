/*
 * Keeps a file-private reference to the ThemeFonts itemLabel member, not its value.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.themes.ThemeFonts

private val versionFont = ThemeFonts::itemLabel
