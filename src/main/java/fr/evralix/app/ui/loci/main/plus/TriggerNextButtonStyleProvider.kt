/*
 * Styles the trigger page's next button with the kwit button style and the page color as
 * background.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.applib.views.Button

private class TriggerNextButtonStyleProvider(val page: InputDiaryEventWizard.TriggerPage) : () -> Button.Style {
  override fun invoke() = page.wizard.b.kwit.copy(background = page.color)
}
