/*
 * Supplies the shared next-button label from the wizard's strings.
 */
package fr.evralix.app.ui.loci.main.plus

internal class FeelingNextButtonTextProvider(val page: InputDiaryEventWizard.FeelingPage) : () -> String {
  override operator fun invoke() = page.wizard.s.buttonNext
}
