/*
 * Shows the given card views in a grid built by addGrid, with a row height the theme derives from
 * the available width xmax.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.views.LayoutView
import fr.evralix.stdlib.obs.Obs

class CardGrid(deps:KwitUiDeps, cards:Obs<out List<KView>>) : KwitProxyKView(deps) {
  /**
   * xmax must already be set when this view is built, or xmax!! throws.
   */
  override val realView: LayoutView = vf.layoutView { addGrid(2, 0f, ClearTheme.gridCardHeight(xmax!!), cards.get()) }
}
