/*
 * Shows one CP step as a header, an icon-and-caption line and a scrollable list of timeline
 * blocks, one for each activity that model.cpActivitiesFor(stepId) returns. Each block is built
 * lazily per activity id and kept in allItems, so a relayout driven by shownItems reuses the
 * existing blocks. show() displays the navigation, and if the step has no start date it waits for
 * the modal start popup before recording the current instant as the step's start. A block's lock,
 * tint and content all follow the activity's start and end dates.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.android.extensions.put
import fr.evralix.app.i18n.caption
import fr.evralix.app.i18n.description
import fr.evralix.app.i18n.displayName
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.app.ui.views.PremiumButtonFactory
import fr.evralix.app.ui.views.TimelineBlock
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.ProgressBar
import fr.evralix.applib.views.SceneView
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.PaywallSource
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPStep
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.structures.FullEnumMap

class CPStepMainScreen(
   session: UiUserSession,
   stepId: CPStep.Id,
): CPBaseScreen(session, stepId) {
   /**
    * The premium button and back button get fixed positions, while header, subheader and scroll
    * only add a margin to their top, so their order here sets the vertical stack; scroll then
    * fills the remaining height.
    */
   override val realView: LayoutView = rootLayoutView {
      // When premium.get() returns null, no premium button is placed.
      premium.get()?.at {
         right = xmax!! - ClearTheme.stdHMargin
         top = ClearTheme.smallMargin
      }
      backButton.at {
         top = 0f
         left = 0f
      }
      header.at {
         top += ClearTheme.paddingAboveTitle
         left = ClearTheme.stdHMargin
      }
      subheader.at {
         top += ClearTheme.smallMargin
         left = ClearTheme.stdHMargin
      }
      scroll.at {
         top += ClearTheme.defaultMargin
         fillBottom()
      }
   }

   private val premium = PremiumButtonFactory(session, PaywallSource.cpPreparation)

   private val header: Label = newHeader(stepId.displayName)
   private val subheader: KView = vf.iconAndLabel(images.iconFor(stepId), { fonts.bold14(stepTint) }) { stepId.caption }
   private val description: Label = newContentLabel(stepId.description)

   /**
    * Holds one lazy Item for every CPActivity.Id, but an Item is only created when its id is first
    * read, so the article prefetch in its init runs only for activities that are actually shown.
    */
   private val allItems: FullEnumMap<CPActivity.Id, Lazy<Item>> = FullEnumMap(CPActivity.Id.values, Array(CPActivity.Id.values.size) { i -> lazy { Item(CPActivity.Id.values[i]) } })

   private val shownItems: List<CPActivity.Id> by observe { model.cpActivitiesFor(stepId) }
   private val backButton: Button = vf.backButton(nav)
   private val scroll: Scrollable = vf.scrollable {
      description.at { hmargin = ClearTheme.stdHMargin }
      ycursor += ClearTheme.smallMargin
      // Walks the ids in the order cpActivitiesFor returns them, which is the same order isLocked
      // uses to find the previous activity.
      for (id in shownItems) {
         allItems[id].value.at { hmargin = ClearTheme.smallMargin }
      }
   }

   suspend fun show(parent: SceneView) {
      nav.show(parent)
      if (stepId.startDate == null) {
         val startPopup = CPStepStartPopup(session, stepId)
         startPopup.showModally()
         editor.cpStepStarted(stepId, Instant.now())
      }
   }

   internal inner class Item(activityId: CPActivity.Id): TimelineBlock(deps) {
      val id: CPActivity.FullId = CPActivity.FullId(stepId, activityId)

      private val isFinished: Boolean by observe { id.endDate != null }
      /**
       * A finished activity's title and dot use the step tint; an unfinished one uses the
       * secondary text colour and the light palette colour.
       */
      private val titleTint: Color by observe { if (isFinished) stepTint else c.secondaryText }
      override val title get(): Text = Text(id.displayName, fonts.bold14(titleTint))
      override val color get() = if (isFinished) stepTint else KwitPalette.light

      private val textContent: Label by lazy {
         vf.label()(ThemeFonts::light14Secondary).label {
            val endDate = id.endDate
            // An activity with no end date shows its duration; a finished one shows its completion
            // date and time, both in short style.
            if (endDate == null) id.duration.formatted()
            else R.string.cpPreparationActivityCompletedOn.localized.put("date", endDate.formatted(DateFormatterStyle.SHORT, DateFormatterStyle.SHORT))
         }
      }
      private val progressContent: ProgressBar by lazy {
         vf.progressBar({ t.progressStyle.copy(stepTint, percentFont = fonts.bold12(stepTint)) }) { model.cpActivityProgress(id) }
      }
      private val padlock: DrawingView by lazy {
         vf.image { t.images.cardRightIcon(images.lockedIcon, stepTint) }
      }

      // Locked until the previous shown activity is finished, unless this one is already in progress
      internal val isLocked: Boolean by observe {
         // For example, with shownItems [A, B, C], C is locked while B has no end date, unless C
         // itself is started and not ended. An index of 0 or -1 (not shown) never locks.
         val index = shownItems.indexOf(activityId)
         when {
            index <= 0 -> false
            id.startDate != null && id.endDate == null -> false
            else -> (stepId / shownItems[index - 1]).endDate == null
         }
      }

      // Prefetch the articles referenced by this activity's pages
      init {
         for (model in id.pageModels) {
            model.articleId?.let { getExploreArticleDetailAsync(it) }
         }
      }

      override fun LayoutFiller.specificLayout() {
         // A started, unfinished activity shows a full-width progress bar, and any other activity
         // shows its text label.
         if (id.startDate != null && id.endDate == null) {
            progressContent.at {
               top += ClearTheme.tinyMargin
               width = xmax!!
            }
         } else {
            textContent.at { left = 0f }
         }
      }

      override val rightIcon get() = if (isLocked) padlock else super.rightIcon

      /**
       * A click on a locked block does nothing; otherwise it opens the activity's UI.
       */
      override val onBlockClick: suspend () -> Unit get() = { if (!isLocked) CPActivityUi.createFor(session, id).show() }
      override val isDotHollow get() = false
   }
}
