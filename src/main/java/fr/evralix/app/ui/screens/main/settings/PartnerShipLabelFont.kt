/*
 * Keeps a file-private reference to the ThemeFonts bold16 member, not its value.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.themes.ThemeFonts

private val partnerShipLabelFont = ThemeFonts::bold16
