/*
 * Proxy view base that takes its display from deps and its callbacks from realView.
 */
package fr.evralix.app.ui

import fr.evralix.applib.Display
import fr.evralix.applib.ProxyKView
import fr.evralix.stdlib.obs.Callbacks

public abstract class KwitProxyKView(override val deps: KwitUiDeps) : KwitUiShortcutsNoDisplay, ProxyKView {
    /**
     * Each read casts again and throws ClassCastException if deps.display is not a Display.
     */
    override val display:Display get() = deps.display as Display
    override val callbacks: Callbacks get() = realView.callbacks
}
