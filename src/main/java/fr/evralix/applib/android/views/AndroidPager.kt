package fr.evralix.applib.android.views

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import fr.evralix.applib.KView
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.AndroidKView
import fr.evralix.applib.android.DirectionalViewPager
import fr.evralix.applib.android.androidKView
import fr.evralix.applib.views.Pager
import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.Orientation.horizontal
import fr.evralix.stdlib.obs.Var

internal class AndroidPager(
  display: AndroidDisplay,
  pages0: List<Lazy<KView>>,
  initialIndex: Int,
  orientation: Orientation,
  previewing: Boolean,
  private val pager: DirectionalViewPager = DirectionalViewPager(display.activity, orientation == horizontal),
): AndroidKView(display, pager), Pager {
  private val pagesVar = Var(emptyList<Lazy<KView>>())
  override var pages: List<Lazy<KView>>
    get() = pagesVar.get()
    set(value) {
      // Clearing the views and the adapter before setting the new adapter drops pages from the old
      // list. The pager then returns to the first page.
      pagesVar %= value
      pager.removeAllViews()
      pager.setAdapter(null)
      pager.setAdapter(ListPagerAdapter(value, isLooping))
      pager.invalidate()
      // A looping pager starts in the middle of its repeated pages, so it can go either way.
      if (isLooping) pager.setCurrentItem(value.size * (LOOPS / 2), false)
      select(0, false)
    }
  override val pageScroll = Var(initialIndex to 0f)
  override val selected = Var(initialIndex)

  override var circular = false
    set(value) {
      if (field == value) return
      val current = selected.get()
      field = value
      // The adapter is rebuilt for the new count, and the selected page is kept.
      pages = pages
      select(current, false)
    }
  /**
   * The pages are repeated only from 4 pages on: ViewPager keeps the page on each side of the
   * current one, and with fewer pages one view would be needed at two positions at once.
   */
  private val isLooping get() = circular && pages.size >= 4

  override fun select(index: Int, scroll: Boolean) {
    // A looping pager moves to the page with that index in the current round of pages.
    val item = pager.currentItem
    pager.setCurrentItem(if (isLooping) item - item % pages.size + index else index, scroll)
  }

  override val size get() = pages.size

  init {
    pager.offscreenPageLimit = pages.size
    pages = pages0
    // Set after pages, because the pages setter selects page 0.
    pager.currentItem = initialIndex
    pager.addOnPageChangeListener(object : OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
          pageScroll %= (if (isLooping) position % pages.size else position) to positionOffset
        }
        override fun onPageSelected(position: Int) {
          selected %= if (isLooping) position % pages.size else position
        }
        override fun onPageScrollStateChanged(state: Int) {}
      })
    if (previewing) {
      pager.clipToPadding = false
      // Pixel padding with clipToPadding off lets the edges of neighbouring pages show, with 20 px
      // between pages.
      pager.setPadding(80, 0, 80, 0)
      pager.pageMargin = 20
    }
  }

  /**
   * Measures the selected page, creating it if it is still lazy. Returns 0 when the index is out
   * of range.
   */
  override fun intrinsicHeight(width: Float?): Float? = pagesVar.get().getOrNull(selected.get())?.value?.intrinsicHeight(width) ?: 0f
  override fun intrinsicWidth(height: Float?): Float? = pagesVar.get().getOrNull(selected.get())?.value?.intrinsicWidth(height) ?: 0f


  /**
   * Back scrolls to the previous page and is consumed. Only on the first page does it fall through
   * to the default handling.
   */
  override fun handleBack(): Boolean =
    if (pager.currentItem == 0) super<Pager>.handleBack()
    else {
      pager.setCurrentItem(pager.currentItem - 1, true)
      true
    }

  /** With [looping], the pages are repeated [LOOPS] times, position p showing page p modulo their count. */
  internal open class ListPagerAdapter(private val pages: List<Lazy<KView>>, private val looping: Boolean = false): PagerAdapter() {
    override fun getCount(): Int = if (looping) pages.size * LOOPS else pages.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
      // A page is created on first use. Its native view is the adapter's key object, so
      // isViewFromObject compares by identity.
      val o = pages[position % pages.size].value.androidKView!!.nativeView
      container.addView(o)
      return o
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
      container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`
  }

  companion object {
    /** How many times a looping pager repeats its pages. */
    private const val LOOPS = 1000
  }
}
