/*
 * Supplies the date prompt shown above the picker for past events.
 */
package fr.evralix.app.ui.loci.main.plus

internal class WhenLabelTextProvider(val page: InputDiaryEventWizard.FeelingPage) : () -> String {
  override operator fun invoke() = page.wizard.s.entryCreationDate
}
