/*
 * Unbound reference to ThemeFonts.bold16, so the caller supplies the ThemeFonts receiver.
 */
package fr.evralix.app.ui.screens

import fr.evralix.app.ui.themes.ThemeFonts

val privacyDialogTitleFont = ThemeFonts::bold16
