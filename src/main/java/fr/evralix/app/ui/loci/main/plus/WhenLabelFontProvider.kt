/*
 * Supplies the medium 16 font for the label above the date picker.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.applib.Font

internal class WhenLabelFontProvider(val page: InputDiaryEventWizard.FeelingPage) : () -> Font {
  override operator fun invoke() = page.wizard.fonts.medium16
}
