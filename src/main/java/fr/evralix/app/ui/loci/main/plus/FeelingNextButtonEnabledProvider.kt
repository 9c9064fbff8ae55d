/*
 * Enables the next button once a feeling is selected and, if the intensity bar is shown, its
 * intensity is not zero.
 */
package fr.evralix.app.ui.loci.main.plus

internal class FeelingNextButtonEnabledProvider(val page: InputDiaryEventWizard.FeelingPage) : () -> Boolean {
  override operator fun invoke() = page.feelingSelector.selected != null && (!page.withIntensity || page.intensityBar.selected != 0.toByte())
}
