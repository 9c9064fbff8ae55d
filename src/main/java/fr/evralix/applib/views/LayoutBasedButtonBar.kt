/*
 * Lays out a row of equal-width buttons, each an icon with an optional label and dot, plus a thin
 * line along the top that marks the selected button and glides between positions. Tints and the
 * line position are computed in blocks that read selected and style.
 */
package fr.evralix.applib.views

import fr.evralix.applib.Animator
import fr.evralix.applib.DelegatingKView
import fr.evralix.applib.KView
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.onClick
import fr.evralix.applib.smoothed
import fr.evralix.applib.Text
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.observing

internal class LayoutBasedButtonBar(
   animator: Animator,
   private val vf: ViewFactory,
   private val buttons: List<ButtonBar.Button>,
   initialSelection: ButtonBar.Button,
   private val style: Obs<ButtonBar.Style>,
) : ButtonBar {
   override val selected: Var<ButtonBar.Button?> = Var(initialSelection)

   /**
    * One button cell; icon and label use selectTint while this item is selected, else the style
    * color.
    */
   private inner class ButtonViews(item: ButtonBar.Button) : DelegatingKView {
      private val icon by observing { item.icon() }
      private val image = vf.image {
         val s = style.get()
         if (item.iconTinted) icon.tinted(if (selected() == item) s.selectTint else s.color) else icon
      }
      private val label = if (item.label == null) null else vf.label(HGravity.HCENTER) {
         val s = style.get()
         Text(item.label(), s.font.size(12f).tinted(if (selected.get() === item) s.selectTint else s.color))
      }
      // The dot gets non-null text only when dotVisible returns true, so a null dotVisible counts
      // as hidden.
      private val dot = vf.dot({ style().dotStyle }, { if (item.dotVisible?.invoke() == true) "" else null })
      override val delegateView: LayoutView = vf.layoutView {
         _internalGetOrPutPositioner(image).run { top = 8.dp; centerX(if (label != null) 22.dp else 34.dp); height = width; _internalFinishAt(this) }
         label?.let { l -> _internalGetOrPutPositioner(l).run { top = 32.dp; centerX(); _internalFinishAt(this) } }
         // Dot sits 14dp right of the cell's middle, level with the icon top.
         _internalGetOrPutPositioner(dot).run { top = 8.dp; left = xmax!! / 2 + 14.dp; _internalFinishAt(this) }
      }.onClick { item.runAction() }
   }

   private val buttonViews = buttons.map { ButtonViews(it) }

   // Left edge of the selection indicator, as a fraction of the bar width
   private val selectLineStart = observe { (buttons.indexOf(selected()) + 0.25f) / buttons.size }.smoothed(animator, style().selectLineMovementDuration).current
   /**
    * With 4 buttons and index 1 selected, start is (1+0.25)/4 = 0.3125 and the line spans a half
    * slot to 0.4375, centred in slot 0.25–0.5.
    */
   private val selectLine = vf.drawnImage("SelectLine") {
      val x1 = bounds.left + selectLineStart() * bounds.width
      val x2 = x1 + .5f * bounds.width / buttons.size
      drawRect(bounds.copy(left = x1, right = x2), fill = style().selectTint)
   }

   override val view: KView = vf.layoutView("LBBB $this") {
      // Button i starts at i*fw and fills the given height, or the intrinsic height when none is
      // given.
      val fw = xmax!! / buttonViews.size
      buttonViews.forEachIndexed { i, btn ->
         _internalGetOrPutPositioner(btn).run { left = i * fw; width = fw; fillVertical(ymax ?: intrinsicHeight!!); _internalFinishAt(this) }
      }
      _internalGetOrPutPositioner(selectLine).run { width = xmax!!; top = 0f; bottom = 2.dp; _internalFinishAt(this) }
      layoutIntrinsicHeight = 46.dp
   }
}
