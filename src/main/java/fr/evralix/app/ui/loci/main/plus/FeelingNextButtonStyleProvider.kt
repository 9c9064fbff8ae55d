/*
 * Styles the next button with the wizard's kwit button style, but with the page color as its
 * background.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.applib.views.Button

internal class FeelingNextButtonStyleProvider(val page: InputDiaryEventWizard.FeelingPage) : () -> Button.Style {
  override operator fun invoke() = page.wizard.b.kwit.copy(background = page.color)
}
