/*
 * Builds a tappable card with a 30dp icon at its top-left and a multiline title pinned to its
 * bottom edge. The background, the title colour and the icon are read through lambdas and
 * observables rather than fixed values. A companion helper derives the tint from a selection flag.
 */
package fr.evralix.app.ui.views

import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcutsNoDisplay
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onClick
import fr.evralix.applib.views.addButtonAnimation
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

class CellCard(deps: KwitUiDeps, tint: () -> KwitPalette.Colors, title: () -> String, img: Obs<Drawing>, action: suspend () -> Unit) : KwitProxyKView(deps) {
  companion object {
    /**
     * Selected cards keep the given tint. The image is recoloured with the resolved tint's text
     * colour, so the icon matches the title.
     */
    fun KwitUiShortcutsNoDisplay.cellCardWithSelectionTints(selected: () -> Boolean, tint: () -> KwitPalette.Colors, title: () -> String, img: () -> Drawing, action: suspend () -> Unit): CellCard {
      // Unselected cards use the card fill as background and the tint colour for the content
      val actualTint = observe { if (selected()) tint() else KwitPalette.Colors(c.cardFill, tint().color) }
      // actualTint is handed over as its get function, so CellCard reads the current tint on each
      // call instead of capturing one value.
      return CellCard(deps, actualTint::get, title, observe { img().tinted(actualTint.get().text) }, action)
    }
  }

  private val iconImg = vf.image(img::get)
  private val titleLabel = vf.label()(HGravity.LEFT)
    .multiline(true)
    .label(title)
    .font { KwitFont.emphasizedContent.inhouse(tint().text) }

  /**
   * Overrides the theme card padding with 15dp horizontally and 20dp vertically; at 3 pixels per
   * dp, for example, that gives 45 and 60 pixels.
   */
  override val realView = vf.cardView({ tint().horizontal }, {
      t.card.copy(
        padding = Margin(horizontal = 15 * PX.pixelsPerDP, vertical = 20 * PX.pixelsPerDP)
      )
    }) {
      // Each assignment block sits inside a try, so a failure is reported through assertionFailed
      // and _internalFinishAt is still reached.
      val iconPositioner = _internalGetOrPutPositioner(iconImg)
      try {
        iconPositioner.top = 0f
        iconPositioner.left = 0f
        iconPositioner.size = 30 * PX.pixelsPerDP
      } catch (e: Throwable) {
        assertionFailed(e)
      }
      _internalFinishAt(iconPositioner)
      val titlePositioner = _internalGetOrPutPositioner(titleLabel)
      try {
        // ymax!! throws if the bottom bound is null; the catch below then reports it.
        titlePositioner.bottom = ymax!!
        titlePositioner.hmargin = 5 * PX.pixelsPerDP
      } catch (e: Throwable) {
        assertionFailed(e)
      }
      _internalFinishAt(titlePositioner)
    }
    .addButtonAnimation()
    .onClick(callback = action)
}
