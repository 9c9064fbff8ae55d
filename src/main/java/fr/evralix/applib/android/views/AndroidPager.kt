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
      pager.setAdapter(ListPagerAdapter(value))
      pager.invalidate()
      select(0, false)
    }
  override val pageScroll = Var(initialIndex to 0f)
  override val selected = Var(initialIndex)

  override fun select(index: Int, scroll: Boolean) {
    pager.setCurrentItem(index, scroll)
  }

  override val size get() = pages.size

  init {
    pager.offscreenPageLimit = pages.size
    pages = pages0
    // Set after pages, because the pages setter selects page 0.
    pager.currentItem = initialIndex
    pager.addOnPageChangeListener(object : OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
          pageScroll %= position to positionOffset
        }
        override fun onPageSelected(position: Int) {
          selected %= position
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
      select(pager.currentItem - 1, true)
      true
    }

  internal open class ListPagerAdapter(private val pages: List<Lazy<KView>>): PagerAdapter() {
    override fun getCount(): Int = pages.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
      // A page is created on first use. Its native view is the adapter's key object, so
      // isViewFromObject compares by identity.
      val o = pages[position].value.androidKView!!.nativeView
      container.addView(o)
      return o
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
      container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`
  }
}
