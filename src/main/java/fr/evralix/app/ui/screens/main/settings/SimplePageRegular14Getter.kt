/*
 * Unbound reference to ThemeFonts.regular14; callers supply the ThemeFonts instance.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.themes.ThemeFonts

internal val simplePageRegular14Getter = ThemeFonts::regular14
