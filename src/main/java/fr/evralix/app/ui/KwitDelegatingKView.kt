package fr.evralix.app.ui

import fr.evralix.applib.DelegatingKView
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.stdlib.obs.Callbacks

abstract class KwitDelegatingKView(override val deps: KwitUiDeps) : KwitUiShortcuts, DelegatingKView {
  /**
   * Both read through deps on every access, so callbacks always come from the current display.
   */
  override val display: AndroidDisplay get() = deps.display
  override val callbacks: Callbacks get() = deps.display.callbacks
}
