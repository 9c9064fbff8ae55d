/*
 * Builds a three-page swipeable presentation for a SubstituteType: a header image at the top, a
 * pager of title-and-text pages, and page dots at the bottom. The image, colors, texts and button
 * style are lambdas that read `type`, so they use whatever value show() last set. Each page's
 * layout is built lazily, and only the last page carries the done button, which runs the stored
 * `then` callback. show() must run before any interaction, because the callbacks are lateinit.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.app.ui.KwitDelegatingKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.Pager
import fr.evralix.applib.views.PagerDots
import fr.evralix.model.CopingStrategy
import fr.evralix.model.SubstituteType
import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.ui.HGravity

class SubstitutePresentation(deps: KwitUiDeps) : KwitDelegatingKView(deps) {
   var type by Var(SubstituteType.gum); private set
   val doneButton: Button
   /**
    * Set only by show(). Clicking the done button before show() would throw
    * UninitializedPropertyAccessException.
    */
   private lateinit var then: suspend () -> Unit
   private val image: DrawingView
   private lateinit var onBack: suspend () -> Unit
   private val pager: Pager
   private val pageLayouts: List<Lazy<LayoutView>>
   /**
    * Pages run from 0 to lastPageIndex, so there are three pages. Only the page at this index
    * hosts the done button.
    */
   val lastPageIndex = 2
   private val pagerDots: DrawingView
   override val delegateView: KView

   init {
      image = vf.image {
         // The pod and liquid types share the vape image.
         when (type) {
            SubstituteType.liquid -> t.congratsImageFor(CopingStrategy.vape)
            SubstituteType.pod -> t.congratsImageFor(CopingStrategy.vape)
            SubstituteType.patch -> t.congratsPatch
            SubstituteType.gum -> t.congratsImageFor(CopingStrategy.gum)
         }
      }
      doneButton = vf.button(
         { b.kwit.copy(color = t.colorsFor(type).color) },
         { s.buttonConfigure },
         onClick = { then() }
      )

      // The labels and the scroll view are created eagerly for every index. Only the layoutView
      // that positions them is deferred by lazy.
      pageLayouts = (0..lastPageIndex).map { i ->
         val labelTitle = vf.label(HGravity.HCENTER, multiline = true) {
            Text(presentationTitle(type, i), fonts.black30.tinted(t.colorsFor(type).color))
         }
         val labelText = vf.label(HGravity.LEFT, multiline = true) {
            Text(presentation(type, i), fonts.medium16Secondary)
         }
         val scroll = vf.scrollable {
            val positionerText = _internalGetOrPutPositioner(labelText)
            positionerText.hmargin = Theme.smallMargin
            _internalFinishAt(positionerText)
         }

         lazy {
            vf.layoutView {
               val positionerTitle = _internalGetOrPutPositioner(labelTitle)
               positionerTitle.top = Theme.defaultMargin
               positionerTitle.hmargin = Theme.stdHMargin
               _internalFinishAt(positionerTitle)

               // The last page also hosts the done button below the text
               val bottom = if (i != lastPageIndex) ymax!! else {
                  val positionerButton = _internalGetOrPutPositioner(doneButton)
                  positionerButton.bottom = ymax!! - Theme.smallMargin
                  _internalFinishAt(positionerButton)
                  getTop(doneButton) - Theme.smallMargin
               }

               val positionerScroll = _internalGetOrPutPositioner(scroll)
               positionerScroll.top = getBottom(labelTitle) + Theme.largeMargin
               positionerScroll.bottom = bottom
               positionerScroll.hmargin = Theme.stdHMargin
               _internalFinishAt(positionerScroll)
            }
         }
      }

      pager = vf.pager(pageLayouts, 0, Orientation.horizontal).apply {
         // callNow = false skips logging the initial page. Logged page numbers are 1-based, so
         // index 2 is logged as 3.
         selected.onChange(callNow = false) { i ->
            analytics.logScreen_nrtPresentation(type, i + 1)
         }
         onBackPressed { onBack() }
      }

      pagerDots = vf.image(PagerDots(pager) { t.pagerDotsStyle.copy(color = t.colorsFor(type).color) })
      delegateView = withThemeBackground(vf.layoutView {
         val positionerImage = _internalGetOrPutPositioner(image)
         positionerImage.top = 0f
         _internalFinishAt(positionerImage)

         val positionerDots = _internalGetOrPutPositioner(pagerDots)
         positionerDots.bottom = ymax!! - Theme.smallMargin
         _internalFinishAt(positionerDots)

         // The image and the dots are positioned before the pager, because the pager's top and
         // bottom are read from them.
         val positionerPager = _internalGetOrPutPositioner(pager)
         positionerPager.top = getBottom(image)
         positionerPager.bottom = getTop(pagerDots) - Theme.defaultMargin
         positionerPager.width = xmax!!
         _internalFinishAt(positionerPager)
      })
   }

   suspend fun show(type: SubstituteType, onBack: suspend () -> Unit, then: suspend () -> Unit) {
      this.then = then
      this.type = type
      this.onBack = onBack
      // Returns to the first page each time the screen is shown, even if it was left on a later
      // page.
      pager.select(0, false)
      screen.navigate(this, Transitions.coverHorizontal)
   }
}
