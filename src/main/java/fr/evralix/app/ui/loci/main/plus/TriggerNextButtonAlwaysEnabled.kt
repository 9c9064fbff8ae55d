/*
 * Returns true for any input, ignoring the boolean it is given.
 */
package fr.evralix.app.ui.loci.main.plus

private object TriggerNextButtonAlwaysEnabled : (Boolean) -> Boolean {
  override fun invoke(value: Boolean) = true
}
