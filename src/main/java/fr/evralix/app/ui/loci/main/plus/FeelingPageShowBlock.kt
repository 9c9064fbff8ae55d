/*
 * Suspending show hook for the feeling page; its body does nothing.
 */
package fr.evralix.app.ui.loci.main.plus

private class FeelingPageShowBlock : suspend () -> Unit {
  override suspend operator fun invoke() {
  }
}
