/*
 * Exposes, within the module, a reflective reference to ThemeFonts' regular14 property, typed to
 * yield a Font.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.Font
import kotlin.reflect.KProperty1

internal val notifRegularFont14Property: KProperty1<ThemeFonts, Font> = ThemeFonts::regular14
