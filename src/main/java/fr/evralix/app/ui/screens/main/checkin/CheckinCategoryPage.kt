/*
 * A check-in wizard page where the user picks an emotion category from six round buttons laid out
 * as a hexagon, or from a separate indifference button. Each round button redraws from the page's
 * shared `selected` state, and a click moves that state while animating the old selection back to
 * normal size and the new one larger. The `buttons` layout derives the hexagon size from the space
 * it gets. `contentLayout` places the indifference button above `nextButton` and gives the hexagon
 * the space left above it.
 */
package fr.evralix.app.ui.screens.main.checkin

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.getString
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.Animation
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.invalid
import fr.evralix.applib.named
import fr.evralix.applib.nest
import fr.evralix.applib.onClick
import fr.evralix.model.EmotionCategory
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Point
import fr.evralix.stdlib.RectBuilder
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity
import kotlin.math.min

class CheckinCategoryPage(wizard: ProgressWizard) 
   : BaseCheckinPage<EmotionCategory>(wizard, getLocalized(R.string.dailyCheckinFeelingCategoriesTitle), getLocalized(R.string.dailyCheckinFeelingCategoriesInstructions)) {

   /**
    * When no round button is selected, the result comes from `invalid(buttons)`; the indifference
    * button never sets `selected`.
    */
   override val validValue get() =
      selected?.category ?: invalid(buttons)

   /**
    * A 35 dp radius gives a 70 dp disc inside the 100 dp wide drawing.
    */
   private val buttonRadius = 35 * PX.pixelsPerDP

   private inner class EmotionCategoryButton(val category: EmotionCategory): KwitProxyKView(deps) {
      override val realView = vf.drawnImage(intrinsicWidth = 100 * PX.pixelsPerDP, intrinsicHeight = 120 * PX.pixelsPerDP) {
         // Styling depends on whether this button is the page's current `selected`, so the look
         // follows the shared state.
         val selected = (this@CheckinCategoryPage.selected == this@EmotionCategoryButton)
         val buttonBackground = if (selected) c.get(category).horizontal else c.cellFill
         val iconColor = if (selected) Color.white else c.emotionIconTint
         val iconFont = if (selected) fonts.bold12 else fonts.light12
         val iconDrawing = if (selected) t.images.getSelected(category) else t.images.get(category)
         // The disc sits at the top of the bounds, pushed down by the shadow's top padding so the
         // shadow is not clipped.
         val center = Point(bounds.centerX, bounds.top + t.cardShadowStyle.padding.top + buttonRadius)
         drawDisc(center, buttonRadius, buttonBackground, t.cardShadowStyle)
         val iconBounds = RectBuilder()
         // The icon square is inset 8 dp inside the disc on each side, so 2 × (35 − 8) = 54 dp
         // wide.
         iconBounds.size = 2 * (buttonRadius - 8 * PX.pixelsPerDP)
         iconBounds.center = center
         nest(iconBounds.build(), iconDrawing.tinted(iconColor))
         val labelBounds = RectBuilder()
         labelBounds.centerX = bounds.centerX
         // The label box starts 10 dp below the bottom of the disc.
         labelBounds.top = center.y + buttonRadius + 10 * PX.pixelsPerDP
         labelBounds.size = 100 * PX.pixelsPerDP
         drawText(labelBounds.build(), Text(getString(category), iconFont), HGravity.HCENTER, VGravity.TOP, false, false)
      }.onClick {
         // Clicking the already selected button does nothing; otherwise the previous one scales
         // back to 1.0 and this one grows to 1.3.
         if (selected != this) {
            selected?.animateScale(1.0f)
            selected = this
            this.animateScale(1.3f)
         }
      }.apply { 
         androidHasShadow = true
      }

      private var animJob: Animation? = null
      fun animateScale(to: Float) {
         // Cancelling first keeps two animations from driving `scale` at the same time.
         animJob?.cancel()
         animJob = display.animate(::scale, 200.ms, to = to)
      }
   }

   private val angerButton = EmotionCategoryButton(EmotionCategory.anger)
   private val disgustButton = EmotionCategoryButton(EmotionCategory.disgust)
   private val enjoymentButton = EmotionCategoryButton(EmotionCategory.enjoyment)
   private val sadnessButton = EmotionCategoryButton(EmotionCategory.sadness)
   private val fearButton = EmotionCategoryButton(EmotionCategory.fear)
   private val calmButton = EmotionCategoryButton(EmotionCategory.calm)
   /**
    * This button skips `selected` and passes the indifference category straight to `then`.
    */
   private val indifferenceButton = vf.button().label(getLocalized(R.string.dailyCheckinFeelingCategoriesIndifferent)).applyClearStyle().onClick { then(EmotionCategory.indifference) }
   private val buttons = vf.layoutView {
      // Size of a single button
      val buttonWidth = angerButton.intrinsicWidth!!
      val buttonHeight = angerButton.intrinsicHeight!!
      val height = ymax!!
      // Distance from the center to each button of the hexagon, limited by the available space (1.7320508 = √3)
      var my = min((height - buttonHeight) / 2f, (xmax!! - buttonWidth) / 1.7320508f)
      // Beyond the height of a button, only grow halfway
      if (!(my <= buttonHeight)) {
         // For example, with buttonHeight 120 and my 200, my becomes (200 + 120) / 2 = 160. Values
         // up to 120 are kept unchanged, and the result is never larger than before, so the
         // hexagon still fits.
         my = (my + buttonHeight) / 2f
      }
      // Horizontal offset of the side buttons (0.8660254 = √3 / 2)
      val mx = 0.8660254f * my
      val cy = height / 2f
      val cx = xmax!! / 2f
      val lefX = cx - mx
      val ritX = cx + mx

      // Each button follows the same steps: get its positioner, set its centre, then finish it,
      // with errors passed to assertionFailed instead of thrown. The order is anger at the top,
      // sadness and disgust at the upper left and right, fear and enjoyment at the lower left and
      // right, and calm at the bottom.
      val angerPositioner = _internalGetOrPutPositioner(angerButton)
      try {
         angerPositioner.centerX = cx
         angerPositioner.centerY = cy - my
      } catch (e: Throwable) {
         assertionFailed(e)
      }
      _internalFinishAt(angerPositioner)

      val sadnessPositioner = _internalGetOrPutPositioner(sadnessButton)
      try {
         sadnessPositioner.centerX = lefX
         sadnessPositioner.centerY = cy - my/2
      } catch (e: Throwable) {
         assertionFailed(e)
      }
      _internalFinishAt(sadnessPositioner)

      val disgustPositioner = _internalGetOrPutPositioner(disgustButton)
      try {
         disgustPositioner.centerX = ritX
         disgustPositioner.centerY = cy - my/2
      } catch (e: Throwable) {
         assertionFailed(e)
      }
      _internalFinishAt(disgustPositioner)

      val fearPositioner = _internalGetOrPutPositioner(fearButton)
      try {
         fearPositioner.centerX = lefX
         fearPositioner.centerY = my/2 + cy
      } catch (e: Throwable) {
         assertionFailed(e)
      }
      _internalFinishAt(fearPositioner)

      val enjoymentPositioner = _internalGetOrPutPositioner(enjoymentButton)
      try {
         enjoymentPositioner.centerX = ritX
         enjoymentPositioner.centerY = my/2 + cy
      } catch (e: Throwable) {
         assertionFailed(e)
      }
      _internalFinishAt(enjoymentPositioner)

      val calmPositioner = _internalGetOrPutPositioner(calmButton)
      try {
         calmPositioner.centerX = cx
         calmPositioner.centerY = cy + my
      } catch (e: Throwable) {
         assertionFailed(e)
      }
      _internalFinishAt(calmPositioner)
   }
   /**
    * The initial selection is the enjoyment button when `app.isCapturing`, otherwise none.
    */
   private var selected: EmotionCategoryButton? by Var(if (app.isCapturing) enjoymentButton else null)

   override val contentLayout = fun (lfill: LayoutFiller): Unit = with(lfill) {
      val y = ycursor
      // The indifference button must be placed first, because the hexagon's bottom reads
      // `indifferenceButton.top`.
      val indifferencePositioner = _internalGetOrPutPositioner(indifferenceButton)
      try {
         indifferencePositioner.bottom = nextButton.top
         indifferencePositioner.centerX = xmax!! / 2f
      } catch (e: Throwable) {
         assertionFailed(e)
      }
      _internalFinishAt(indifferencePositioner)
      val buttonsPositioner = _internalGetOrPutPositioner(buttons)
      try {
         // The hexagon fills from the cursor at entry down to the indifference button, with the
         // standard horizontal margins.
         buttonsPositioner.top = y
         buttonsPositioner.hmargin = ClearTheme.stdHMargin
         buttonsPositioner.bottom = indifferenceButton.top
      } catch (e: Throwable) {
         assertionFailed(e)
      }
      _internalFinishAt(buttonsPositioner)
   }

   init {
      named("CheckinCategory")
   }
}
