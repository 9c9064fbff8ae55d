package fr.evralix.applib.android

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that pages sideways when [horizontal], and up and down otherwise: each page is moved
 * from the horizontal slot to the vertical one, and touches have their axes swapped.
 */
class DirectionalViewPager(context: Context, private val horizontal: Boolean) : ViewPager(context) {
    init {
        if (!horizontal) {
            setPageTransformer(false) { page: View, position: Float ->
                page.translationX = page.width * -position
                page.translationY = page.height * position
            }
            overScrollMode = OVER_SCROLL_NEVER
        }
    }

    private fun MotionEvent.swapped(): MotionEvent =
        if (horizontal) this
        else apply { setLocation(y / height * width, x / width * height) }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (horizontal) return super.onInterceptTouchEvent(ev)
        val intercepted = super.onInterceptTouchEvent(ev.swapped())
        ev.swapped() // back to the original coordinates for the children
        return intercepted
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = super.onTouchEvent(ev.swapped())
}
