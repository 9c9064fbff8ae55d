/*
 * Produces the feeling prompt in the medium 16 font, using the past-tense string when the wizard
 * is not in present mode.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.applib.Text

internal class FeelingLabelProvider(val page: InputDiaryEventWizard.FeelingPage) : () -> Text {
  override operator fun invoke() = Text(if (page.wizard.isPresent) page.wizard.s.entryCreationFeeling else page.wizard.s.entryCreationFeelingPast, page.wizard.fonts.medium16)
}
