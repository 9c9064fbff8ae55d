/*
 * Holds a file-private reflective reference to the regular14 property of ThemeFonts, typed to
 * yield a Font.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.Font
import kotlin.reflect.KProperty1

private val regularFont14Property: KProperty1<ThemeFonts, Font> = ThemeFonts::regular14
