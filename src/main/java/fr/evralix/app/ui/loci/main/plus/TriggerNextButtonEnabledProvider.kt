/*
 * Enables the trigger page's next button only when the trigger list returns a selected entry.
 */
package fr.evralix.app.ui.loci.main.plus

private class TriggerNextButtonEnabledProvider(val page: InputDiaryEventWizard.TriggerPage) : () -> Boolean {
  override fun invoke() = page.triggerList.getSelected(false) != null
}
