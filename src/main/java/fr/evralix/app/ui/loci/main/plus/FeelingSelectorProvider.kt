/*
 * Creates the feeling selector from the wizard's dependencies, with its fill given by an observe
 * block that reads the page color.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.app.ui.views.FeelingSelector
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.obs.observe

internal class FeelingSelectorProvider(val page: InputDiaryEventWizard.FeelingPage) : () -> FeelingSelector {
  override operator fun invoke() = FeelingSelector(page.wizard.deps, observe<Fill> { page.color })
}
