/*
 * A property reference to the regular14 font of ThemeFonts; get casts its receiver to ThemeFonts
 * and reads that font.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.app.ui.themes.ThemeFonts
import kotlin.jvm.internal.PropertyReference1Impl

private object DiaryInAppSurveyDurationFont : PropertyReference1Impl(ThemeFonts::class.java, "regular14", "getRegular14()Lfr/evralix/applib/Font;", 0) {
  override fun get(receiver: Any?) = (receiver as ThemeFonts).regular14
}
