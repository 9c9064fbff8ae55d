/*
 * Shows a row of clickable tab titles, each with an optional dot, above a pager, with a cursor
 * line under the selected tab. Clicking a tab calls select, which moves the pager. A change of the
 * pager's selection runs that item's onSelected callback. The strip's layout reads
 * pager.pageScroll so the cursor slides between tab boundaries while pages scroll. The root layout
 * stacks the strip above the pager and gives both the same width.
 */
package fr.evralix.applib.views

import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.LineStyle
import fr.evralix.applib.ProxyKView
import fr.evralix.applib.Text
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.drawing.common.HorizontalLineDrawing
import fr.evralix.applib.onClick
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Obs
import kotlin.math.max

class TabbedPager (val vf: ViewFactory, val style: Obs<Style>, val items: List<Item>) : ProxyKView {
   fun select (index: Int) {
      pager.select(index, true)
   }
   private inner class Tab (val index: Int, private val item: Item) : ProxyKView {
      private val label = vf.label().also {
         // The title's font is re-chosen from the pager's current selection, so highlighting
         // follows swipes as well as clicks.
         it.text.bind { Text(item.title(), if (pager.selected() == index) style().selectedFont else style().font) }
      }
      /**
       * When the item's dot predicate returns true the dot gets an empty string, and otherwise
       * null; items with no predicate get null.
       */
      private val dot: KView = vf.dot({ style().dotStyle }) { if (item.dot?.invoke() == true) "" else null }
      override val realView: KView = vf.layoutView {
         val labelPositioner = _internalGetOrPutPositioner(label)
         try {
            labelPositioner.left = style().halfSpacing
            labelPositioner.centerY()
         } catch (e: Throwable) {
            assertionFailed(e)
         }
         _internalFinishAt(labelPositioner)
         val dotPositioner = _internalGetOrPutPositioner(dot)
         try {
            dotPositioner.left = label.right
            dotPositioner.top = 2*PX.pixelsPerDP
         } catch (e: Throwable) {
            assertionFailed(e)
         }
         _internalFinishAt(dotPositioner)
         // The width is the label's right edge plus halfSpacing, so each side has halfSpacing of
         // padding; the dot sits inside the right padding.
         layoutIntrinsicWidth = label.right + style().halfSpacing
      }.onClick { select(index) }
   }
   class Item (val title: ()->String, val dot: (()->Boolean)? = null, val onSelected: (()->Unit)? = null, content: ()->KView) {
      /**
       * Wrapping the factory in lazy delays building a page's view until its value is first read.
       */
      val content = lazy(content)
   }
   data class Style (
      /** The distance between the sides and the first/last items.  */
      val margin: Float,
      val spacing: Float = margin,
      /** The height of the tabs. The actual pager contents fills the space below.  */
      val height: Float,
      /** The default style of item titles.  */
      val font: Font,
      /** The style of the selected item title.  */
      val selectedFont: Font,
      val dotStyle: Dot.Style,
      val separatorStyle: LineStyle,
      val cursorStyle: LineStyle,
      val centered: Boolean = false
   ) {
      /**
       * Half the spacing goes on each side of a tab, so two neighbouring tabs are a full spacing
       * apart.
       */
      val halfSpacing = spacing/2f

      fun tinted (color: Color?) =
         if (color == null) this else copy(selectedFont = selectedFont.tinted(color), cursorStyle = cursorStyle.tinted(color))
   }

   val selected get() = items[pager.selected()]

   /**
    * The index passed to onChange indexes items directly, so items and pages must stay in the same
    * order.
    */
   private val pager = vf.pager(items.map { it.content }).apply { selected.onChange { this@TabbedPager.items[it].onSelected?.invoke() } }
   private val tabs = items.mapIndexed { i, item -> Tab(i, item) }
   private val bgLine = vf.image { HorizontalLineDrawing(style().separatorStyle) }
   private val selectLine = vf.image { HorizontalLineDrawing(style().cursorStyle) }
   private val strip = vf.layoutView {
      // When xmax is null, the strip asks for equal columns, each as wide as the widest tab.
      val xmax = xmax ?: ((tabs.maxOfOrNull { it.intrinsicWidth ?: 0f } ?: 0f) * tabs.size)
      // With no scroll in progress, the cursor rests on the selected page with zero progress.
      val (selected, progress) = pager.pageScroll() ?: (pager.selected.get() to 0f)
      val bgLinePositioner = _internalGetOrPutPositioner(bgLine)
      try {
         bgLinePositioner.width = xmax
         bgLinePositioner.top = 0f
         // The background line takes the cursor's height and, as set below, the same top, so the
         // cursor covers it exactly.
         bgLinePositioner.height = selectLine.intrinsicHeight!!
      } catch (e: Throwable) {
         assertionFailed(e)
      }
      _internalFinishAt(bgLinePositioner)
      val style = style()
      // Tab boundaries used to place the selection cursor
      val separators = FloatArray(tabs.size + 1)
      // Example with 3 tabs, xmax 300 and margin and spacing 16: separators are 8, 100, 200 and
      // 292.
      separators[0] = style.margin - style.halfSpacing
      for (i in tabs.indices) {
         val tabPositioner = _internalGetOrPutPositioner(tabs[i])
         try {
            // For that example the tab centers are 50, 150 and 250.
            tabPositioner.centerX = xmax/tabs.size*i + xmax/tabs.size/2
            tabPositioner.top = bgLine.bottom
            tabPositioner.bottom = ymax ?: (tabPositioner.top + tabPositioner.intrinsicHeight!!)
         } catch (e: Throwable) {
            assertionFailed(e)
         }
         _internalFinishAt(tabPositioner)
         separators[i+1] = if (i+1 == tabs.size) xmax - style.halfSpacing else xmax/tabs.size*(i+1)
      }
      val selectLinePositioner = _internalGetOrPutPositioner(selectLine)
      try {
         val leftX = separators[selected]
         val rightX = separators[selected+1]
         // Progress under 0.01 counts as resting on the page.
         if (progress < 0.01f) {
            selectLinePositioner.left = leftX
            selectLinePositioner.right = rightX
         } else {
            val nextLeftX = separators[selected+2]
            // Example: with selected 1 and progress 0.5, left = 100 + 100 × 0.5 = 150 and right =
            // 200 + 92 × 0.5 = 246.
            selectLinePositioner.left = leftX + (rightX-leftX) * progress
            selectLinePositioner.right = rightX + (nextLeftX-rightX) * progress
         }
         selectLinePositioner.top = bgLine.top
      } catch (e: Throwable) {
         assertionFailed(e)
      }
      _internalFinishAt(selectLinePositioner)
      // This equals xmax − halfSpacing + margin.
      layoutIntrinsicWidth = separators.last() + style.margin
   }
   override val realView = vf.layoutView {
      val width = xmax ?: max(strip.intrinsicWidth!!, pager.intrinsicWidth!!)
      val stripPositioner = _internalGetOrPutPositioner(strip)
      try {
         stripPositioner.width = width
         stripPositioner.height = style().height
      } catch (e: Throwable) {
         assertionFailed(e)
      }
      _internalFinishAt(stripPositioner)
      val pagerPositioner = _internalGetOrPutPositioner(pager)
      try {
         pagerPositioner.width = width
         pagerPositioner.top = strip.bottom
         // With no ymax the pager gets zero height, so the intrinsic height is only the strip's.
         pagerPositioner.bottom = ymax ?: pagerPositioner.top
      } catch (e: Throwable) {
         assertionFailed(e)
      }
      _internalFinishAt(pagerPositioner)
   }

}
