/*
 * Supplies the shared next-button label for the trigger page.
 */
package fr.evralix.app.ui.loci.main.plus

private class TriggerNextButtonTextProvider(val page: InputDiaryEventWizard.TriggerPage) : () -> String {
  override fun invoke() = page.wizard.s.buttonNext
}
