/*
 * Builds activity feedback screens. The base class supplies a header label drawn from `headerText`
 * in the step's tint, and tracks whether the activity has ended. `Simple` stacks an optional
 * presentation image, the header, optional feedback text and any subclass views inside a scroller.
 * It overlays the main button at the bottom only while the activity is unfinished.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.feedbackHeader
import fr.evralix.app.i18n.getFeedbackContent
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.cp.CPActivity
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

abstract class CPFeedbackScreen(
   val ui: CPActivityUi,
   open val headerText: String,
) : CPBaseScreen(ui.session, ui.activityId.stepId) {
   
   val id: CPActivity.FullId get() = ui.activityId
   /**
    * True once the activity id carries an end date; the value is derived through `observe` rather
    * than stored once.
    */
   protected val isActivityFinished: Boolean by observe { id.endDate != null }
   override val buttonText: String get() = getLocalized(R.string.buttonFinish)
   
   protected fun newHeader(gravity: HGravity = HGravity.HCENTER): Label =
      vf.label().multiline(true)(gravity)(headerText).font { fonts.header(stepTint) }
   
   open class Simple(
      ui: CPActivityUi,
      headerText: String = feedbackHeader(ui.activityId, ui.model.displayName),
   ) : CPFeedbackScreen(ui, headerText) {
      
      protected open val header: Label by lazy { newHeader() }
      /**
       * Created with an empty string when `feedbackContent` is null, but the layout only places it
       * when the content is non-null.
       */
      private val feedbackContentLabel: Label by lazy { newContentLabel(feedbackContent ?: "") }
      /**
       * Stays null when there is no presentation drawing for this activity, so no image is placed
       * above the header.
       */
      private val headerImage: DrawingView? by lazy { headerDrawing?.let { vf.newHeaderImage(it) } }
      
      protected open val headerDrawing: Drawing? get() = images.presentationImageFor(id)
      protected open val feedbackContent: String? get() = getFeedbackContent(id)
      protected open val showMainButton: Boolean get() = !isActivityFinished
      
      /** Hook for subclasses to lay out extra views below the feedback content. */
      protected open fun LayoutFiller.fillBottom() {}
      
      /**
       * Views stack downward from `headerTop` in declaration order: image, header, content, then
       * whatever `fillBottom` adds.
       */
      private val scroller: Scrollable = vf.scrollable {
         ycursor = headerTop
         headerImage?.let { it.at {} }
         
         header.at {
            top += ClearTheme.defaultMargin
            hmargin = ClearTheme.stdHMargin
         }
         if (feedbackContent != null)
            feedbackContentLabel.at {
               top += ClearTheme.defaultMargin
               hmargin = ClearTheme.stdHMargin
            }
         fillBottom()
         
         // Adds space after the last view so scrolled content can rise clear of the main button,
         // which is laid over the scroller's area.
         maxBottom += ClearTheme.bottomPaddingToBeAboveButton
      }
      
      override val realView = rootLayoutView {
         scroller.at { fillParent() }
         // The button is omitted entirely once the activity is finished; otherwise it sits
         // `paddingBelowMainButton` above the bottom edge.
         if (showMainButton) mainButton.at { bottom = ymax !! - ClearTheme.paddingBelowMainButton }
      }
      
      protected fun newEditTextLabel(text: String?): Label =
         vf.label()(HGravity.LEFT).multiline(true)
            .text { Text(text ?: "", editTextFont(c.secondaryText)) }
            .also {
               it.padding %= ClearTheme.editAreaPadding
               // Tints the background with the step colour at 20% alpha to mark the label as an
               // edit area.
               it.background = Drawing.fill(stepTint.withAlpha(0.2f))
            }
   }
}
