/*
 * Supplies a fresh diary event page, built from the shared dependencies, on each call.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.KwitUiDeps

internal class DiaryEventPageProvider(private val deps: KwitUiDeps) : () -> DiaryEventPage {
  override fun invoke() = DiaryEventPage(deps)
}
