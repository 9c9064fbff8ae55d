/*
 * Base page view giving each page a NavHelper with horizontal cover transitions.
 */
package fr.evralix.app.ui

import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions

abstract class KwitPageView(deps: KwitUiDeps) : KwitProxyKView(deps) {
    @JvmField val nav = NavHelper(this, Transitions.coverHorizontal)
}
