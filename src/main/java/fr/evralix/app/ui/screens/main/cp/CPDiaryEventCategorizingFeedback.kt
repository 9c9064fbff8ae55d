/*
 * Shows feedback after diary events have been sorted into cigarette categories: a header over a
 * three-tab pager, with the main button at the bottom while the activity is not finished. The
 * page's map from event time to category drives every tab. The first tab counts entries per
 * category. The other two count, for each diary event type, the events whose date maps to that
 * tab's category. Each tab stacks a header, a pie chart or empty-state label, and a colored bullet
 * legend.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.app.ui.withThemeBackground
import fr.evralix.app.i18n.displayName
import fr.evralix.app.i18n.feedbackTabContent
import fr.evralix.app.i18n.feedbackTabHeader
import fr.evralix.app.i18n.feedbackTabItem
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.views.BulletList
import fr.evralix.applib.views.TabbedPager
import fr.evralix.model.DiaryEvent
import fr.evralix.model.cp.CPCigaretteCategory
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity

class CPDiaryEventCategorizingFeedback(ui: CPActivityUi, inputPage: CPPage.Model<Map<Instant, CPCigaretteCategory>>, headerText: String) : CPFeedbackScreen(ui, headerText) {
   private val header = newHeader()
   private val pager: TabbedPager = vf.tabbedPager(
      constant(t.tabbedPagerStyle.tinted(stepTint)),
      listOf(
         TabbedPager.Item(constant(feedbackTabHeader(id, 1))) { CPCCFSummaryTab() },
         TabbedPager.Item(constant(feedbackTabHeader(id, 2))) { CPCCFDetailTab(2, CPCigaretteCategory.anchored) },
         TabbedPager.Item(constant(feedbackTabHeader(id, 3))) { CPCCFDetailTab(3, CPCigaretteCategory.flexible) },
      )
   )
   /**
    * A page with no value counts as no categorized events, so every count is zero and each tab
    * shows its empty state.
    */
   private val entries: Map<Instant, CPCigaretteCategory> = inputPage.pageValue ?: emptyMap()

   override val realView: KView = withThemeBackground(vf.layoutView { val filler = this
      val headerPos = filler._internalGetOrPutPositioner(header)
      headerPos.hmargin = Theme.stdHMargin
      filler._internalFinishAt(headerPos)
      val pagerPos = filler._internalGetOrPutPositioner(pager)
      pagerPos.top += Theme.smallMargin
      // The pager runs from just below the header down to the layout's bottom edge and spans the
      // full width.
      pagerPos.bottom = filler.ymax!!
      pagerPos.width = filler.xmax!!
      filler._internalFinishAt(pagerPos)
      // The main button is placed only while the activity is unfinished, after the pager and
      // against the same bottom edge.
      if (!isActivityFinished) {
         val buttonPos = filler._internalGetOrPutPositioner(mainButton)
         // Raising the bottom by the padding keeps the button off the very edge of the screen.
         buttonPos.bottom = filler.ymax!! - Theme.paddingBelowMainButton
         filler._internalFinishAt(buttonPos)
      }
   })

   /**
    * Subclasses supply, per value, the count for the chart slice, the legend name and the color
    * shared by slice and bullet.
    */
   abstract inner class CPCCFTab<T>(tabIndex: Int, values: Array<T>) : KwitProxyKView(deps) {
      private val header: KView = newSmallHeader(feedbackTabContent(id, tabIndex), HGravity.LEFT)
      private val sep1 = vf.itemLineSeparator()
      private val sep2 = vf.itemLineSeparator()
      // Built lazily: subclass fields used by getName/getCount/getColor are not yet set during construction.
      private val legend: BulletList by lazy {
         BulletList(
            vf,
            { t.bulletStyle.copy(titleFont = fonts.regular14, contentFont = fonts.regular14) },
            values.map {
               BulletList.Item(
                  getName(it),
                  null,
                  images.bulletHollow.tinted(getColor(it))
               )
            },
         )
      }
      // Lazy for the same reason as the legend: getCount and getColor depend on subclass state.
      private val content: KView by lazy {
         // This also holds when values is empty, so a chart is built only when at least one value
         // has a nonzero count.
         if (values.all { getCount(it) == 0 }) {
            vf.label()(HGravity.HCENTER)(VGravity.VCENTER).multiline(true).text {
               Text(s.genericEmptyState, fonts.chartEmptyState)
            }
         } else {
            newPieChart(
               values.map { c ->
                  getCount(c) to getColor(c)
               }
            )
         }
      }

      override val realView: KView = vf.scrollable { val filler = this
         val headerPos = filler._internalGetOrPutPositioner(header)
         headerPos.top += Theme.smallMargin
         headerPos.hmargin = Theme.stdHMargin
         filler._internalFinishAt(headerPos)
         val sep1Pos = filler._internalGetOrPutPositioner(sep1)
         sep1Pos.width = filler.xmax!!
         filler._internalFinishAt(sep1Pos)
         val contentPos = filler._internalGetOrPutPositioner(content)
         contentPos.top += Theme.smallMargin
         contentPos.width = filler.xmax!!
         // The chart's height follows the available width: a width of 400 gives a height of 280.
         contentPos.height = filler.xmax!! * .7f
         filler._internalFinishAt(contentPos)
         val sep2Pos = filler._internalGetOrPutPositioner(sep2)
         sep2Pos.width = filler.xmax!!
         filler._internalFinishAt(sep2Pos)
         val legendPos = filler._internalGetOrPutPositioner(legend)
         legendPos.top += Theme.smallMargin
         legendPos.hmargin = Theme.stdHMargin
         filler._internalFinishAt(legendPos)
         // The scroll height is the stacked content plus extra bottom padding, so the legend's
         // last rows can scroll clear of the button area.
         filler.layoutIntrinsicHeight = filler.ycursor + Theme.bottomPaddingToBeAboveButton
      }

      protected abstract fun getCount(value: T): Int
      protected abstract fun getName(value: T): String
      protected abstract fun getColor(value: T): Color
   }

   private inner class CPCCFSummaryTab : CPCCFTab<CPCigaretteCategory>(1, arrayOf(CPCigaretteCategory.anchored, CPCigaretteCategory.flexible)) {
      override fun getCount(value: CPCigaretteCategory): Int {
         // For entries {t1: anchored, t2: flexible, t3: anchored}, anchored counts 2 and flexible
         // 1.
         return entries.count { it.value == value }
      }

      override fun getName(value: CPCigaretteCategory): String {
         return value.displayName
      }

      override fun getColor(value: CPCigaretteCategory): Color {
         return c.get(value)
      }
   }

   /**
    * Tabs 2 and 3 both chart every diary event type but keep only events filed under their own
    * category.
    */
   private inner class CPCCFDetailTab(private val index: Int, private val cat: CPCigaretteCategory) : CPCCFTab<DiaryEvent.Type>(index, DiaryEvent.Type.values) {
      override fun getCount(value: DiaryEvent.Type): Int {
         // An event is matched through its date as the map key, so an event whose date is missing
         // from entries is never counted.
         return model.allDiaryEventsOfType(value).count { entries[it.date] == cat }
      }

      override fun getName(value: DiaryEvent.Type): String {
         // Legend labels are one-based: the first event type asks for item 1 of this tab's
         // content.
         return feedbackTabItem(id, index, value.ordinal + 1)
      }

      override fun getColor(value: DiaryEvent.Type): Color {
         return c.get(value).color
      }
   }
}
