/*
 * An onboarding page for choosing one of two phases, preparation or maintenance, shown as a
 * vertical list of tappable cards. The single observable selected holds the chosen Item: each
 * item's icon, label text and card fill read it, and tapping a card writes it. The scroller stacks
 * the cards, puts an icon column to their left, and joins consecutive icons with thin lines. The
 * page's value is the chosen phase id, and the scroller is flagged through invalid while nothing
 * is chosen.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.LineStyle
import fr.evralix.applib.Text
import fr.evralix.applib.invalid
import fr.evralix.applib.onClick
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.SimpleDrawing
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.cp.CPPhase
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.extensions.TitledPart
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.ui.HGravity

class OBPhaseChoicePage(wizard: ProgressWizard, question: String): BaseOBPage<CPPhase.Id>(wizard, question) {
   internal val selected = Var<Item?>(null)
   internal inner class Item(val id: CPPhase.Id) {
      // The hollow circle takes the arrow image's intrinsic size, so all three icon states occupy
      // the same box.
      internal val empty = SimpleDrawing(null, images.roundCheckboxArrow.intrinsicWidth, images.roundCheckboxArrow.intrinsicHeight) { drawHollowCircle(bounds, lineStyle) }
      // Phases up to the selected one are checked, the selected one gets the arrow, later ones stay empty
      val icon: DrawingView = vf.image {
         val current = selected.get()
         when {
            // With nothing selected, every item falls into this branch and shows the empty circle.
            current == null || current.id < id -> empty
            current == this@Item -> images.roundCheckboxArrow.tinted(KwitPalette.kwitGreen.color)
            else -> images.greenRoundCheckboxYes.tinted(KwitPalette.lightGray.color)
         }
      }
      internal val cardContent: Label = vf.label()(HGravity.LEFT).multiline(true).text {
         // Only the selected card gets white text, to read on its green fill; the others pass
         // null.
         val textColor = if (this@Item == selected.get()) KwitPalette.white else null
         Text(s.getInputPhaseSelector(id, TitledPart.title)+"\n\n", fonts.bold14(textColor)) +
         Text(s.getInputPhaseSelector(id, TitledPart.content), fonts.regular14(textColor))
      }
      // The selected card fills with the green vertical gradient, and the others with the theme's
      // cell fill.
      val card: DrawnCardView = vf.cardView({ if (this@Item == selected.get()) KwitPalette.kwitGreen.vertical else t.colors.cellFill }) {
         val contentPositioner = _internalGetOrPutPositioner(cardContent)
         try {
            contentPositioner.fillParent()
         } catch (e: Throwable) {
            assertionFailed(e, "Unexpected error")
         }
         _internalFinishAt(contentPositioner)
      }.onClick {
         // Tapping hands this item to selected through remAssign; the icon, text and fill of each
         // item all read that value.
         selected.remAssign(this@Item)
      }
   }
   private val items = sequenceOf(CPPhase.Id.preparation, CPPhase.Id.maintenance).map(::Item).toList()
   /**
    * There is one connector per consecutive pair: two items give lastIndex 1, so one line, and
    * items[i+1] below stays in range.
    */
   private val lines: Array<DrawingView> = Array(items.lastIndex) { vf.image(Drawing.fill(KwitPalette.lightGray.color)) }
   internal val lineStyle = LineStyle(1 * PX.pixelsPerDP, KwitPalette.lightGray.color)
   private val scroller: Scrollable = vf.scrollable {
      // Cards start at a 40 dp inset, and the icon column is centred in that gap at x/2, which is
      // 20 dp.
      val x = 40 * PX.pixelsPerDP
      items.forEach {
         val cardPositioner = _internalGetOrPutPositioner(it.card)
         try {
            // maxBottom places each card directly below what is already laid out, so the cards
            // stack in list order.
            cardPositioner.top = maxBottom
            cardPositioner.left = x
            cardPositioner.right = xmax!! - ClearTheme.stdHMargin
         } catch (e: Throwable) {
            assertionFailed(e, "Unexpected error")
         }
         _internalFinishAt(cardPositioner)
         val iconPositioner = _internalGetOrPutPositioner(it.icon)
         try {
            iconPositioner.centerX = x/2
            // Each icon lines up vertically with the centre of its own card.
            iconPositioner.centerY = it.card.centerY
         } catch (e: Throwable) {
            assertionFailed(e, "Unexpected error")
         }
         _internalFinishAt(iconPositioner)
      }
      // Vertical lines joining consecutive icons, drawn behind them
      lines.forEachIndexed { i, line ->
         val linePositioner = _internalGetOrPutPositioner(line)
         try {
            linePositioner.width = lineStyle.strokeWidth
            linePositioner.centerX = x/2
            linePositioner.top = items[i].icon.bottom
            linePositioner.bottom = items[i+1].icon.top
            linePositioner.z = -1f
         } catch (e: Throwable) {
            assertionFailed(e, "Unexpected error")
         }
         _internalFinishAt(linePositioner)
      }
   }
   override val contentLayout: LayoutFiller.() -> Unit = {
      val scrollerPositioner = _internalGetOrPutPositioner(scroller)
      try {
         // The scroller takes the rest of the page's content area.
         scrollerPositioner.fillBottom()
      } catch (e: Throwable) {
         assertionFailed(e, "Unexpected error")
      }
      _internalFinishAt(scrollerPositioner)
   }
   override val validValue: CPPhase.Id get() = selected.get()?.id ?: invalid(scroller)
}
