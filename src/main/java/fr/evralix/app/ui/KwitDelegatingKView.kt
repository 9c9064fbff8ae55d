package fr.evralix.app.ui

import fr.evralix.applib.DelegatingKView
import fr.evralix.applib.Screen
import fr.evralix.stdlib.obs.Callbacks

abstract class KwitDelegatingKView(override val deps: KwitUiDeps) : KwitUiShortcuts, DelegatingKView {
  /**
   * Both read through deps on every access, so callbacks always come from the current screen.
   */
  override val screen: Screen get() = deps.screen
  override val callbacks: Callbacks get() = deps.screen.callbacks
}
