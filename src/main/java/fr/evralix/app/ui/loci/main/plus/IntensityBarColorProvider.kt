/*
 * Colors the intensity bar with the page color, the same color used as the next button's
 * background.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.stdlib.datatypes.Color

internal class IntensityBarColorProvider(val page: InputDiaryEventWizard.FeelingPage) : () -> Color {
  override operator fun invoke() = page.color
}
