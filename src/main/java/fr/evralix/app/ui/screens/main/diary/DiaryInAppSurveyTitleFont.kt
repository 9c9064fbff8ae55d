/*
 * A property reference to the bold16 font of ThemeFonts; get casts its receiver to ThemeFonts and
 * returns that font.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.app.ui.themes.ThemeFonts
import kotlin.jvm.internal.PropertyReference1Impl

private object DiaryInAppSurveyTitleFont : PropertyReference1Impl(ThemeFonts::class.java, "bold16", "getBold16()Lfr/evralix/applib/Font;", 0) {
  override fun get(receiver: Any?) = (receiver as ThemeFonts).bold16
}
