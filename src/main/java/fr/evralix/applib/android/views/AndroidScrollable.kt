/*
 * Wraps one KView in a native horizontal or vertical scroll view. The sealed base holds the scroll
 * listener and animated scrolling, and each subclass maps scrollOffset onto its own axis. scrollTo
 * animates by writing scrollOffset every frame, and each write fires the native scroll-change
 * listener, which reports the new offset.
 */
package fr.evralix.applib.android.views

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import fr.evralix.applib.KView
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.AndroidKView
import fr.evralix.applib.android.nativeView
import fr.evralix.applib.views.Scrollable
import fr.evralix.stdlib.Duration
import kotlinx.coroutines.Job
import kotlin.math.roundToInt

/** A native scroll view around one KView; the offset is in pixels along the scrolling axis. */
sealed class AndroidScrollable(display: AndroidDisplay, private val scrollView: FrameLayout, content: KView): AndroidKView(display, scrollView), Scrollable {
   /**
    * Only one listener is kept, and setting another replaces it.
    */
   private var onScroll: ((Float) -> Unit)? = null

   init {
      // The content fills the scroll view across and keeps its own extent along the scrolling axis.
      scrollView.addView(content.nativeView!!, if (scrollView is ScrollView) FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT) else FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT))
      // The reported value is the subclass's offset on its scrolling axis, so any scroll change
      // reports only that axis.
      scrollView.setOnScrollChangeListener { _, _, _, _, _ -> onScroll?.invoke(scrollOffset) }
   }

   override var overscrollMode: Int
      get() = scrollView.overScrollMode
      set(value) { scrollView.overScrollMode = value }

   override fun setOnScrollListener(callback: (Float) -> Unit): Scrollable = apply { onScroll = callback }

   /**
    * The animation starts from the current offset, and the returned job lets a caller wait for it
    * or cancel it.
    */
   override fun scrollTo(offset: Float, duration: Duration): Job? = display.animate(duration, scrollOffset, offset) { scrollOffset = it }.job

   class AndroidHorizontalScrollable(display: AndroidDisplay, content: KView, private val view: HorizontalScrollView = HorizontalScrollView(display.activity)): AndroidScrollable(display, view, content) {
      /**
       * The offset is rounded to whole pixels, and the vertical position is kept as it is.
       */
      override var scrollOffset: Float
         get() = view.scrollX.toFloat()
         set(value) { view.scrollTo(value.roundToInt(), view.scrollY) }
   }

   class AndroidVerticalScrollable(display: AndroidDisplay, content: KView, private val view: ScrollView = ScrollView(display.activity)): AndroidScrollable(display, view, content) {
      /**
       * The horizontal position is kept as it is.
       */
      override var scrollOffset: Float
         get() = view.scrollY.toFloat()
         set(value) { view.scrollTo(view.scrollX, value.roundToInt()) }
   }
}
