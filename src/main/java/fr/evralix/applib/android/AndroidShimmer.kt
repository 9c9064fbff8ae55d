/*
 * Wraps a child view in a shimmer frame so it can play a shimmer animation, toggled through the
 * shimmering flag, while measuring exactly like the child.
 */
package fr.evralix.applib.android

import com.facebook.shimmer.ShimmerFrameLayout
import fr.evralix.applib.KView
import fr.evralix.applib.views.Shimmer

class AndroidShimmer(display: AndroidDisplay, private val child: KView, private val view: ShimmerFrameLayout = ShimmerFrameLayout(display.activity)): AndroidKView(display, view), Shimmer {
    override var shimmering: Boolean get() = view.isShimmerStarted; set(value) = if (value) view.startShimmer() else view.stopShimmer()

    init {
        view.addView(child.nativeView, frameLPWrapWrap)
    }

    /**
     * Sizing goes straight to the wrapped child, so the frame reports no size of its own.
     */
    override fun intrinsicWidth(height: Float?)= child.intrinsicWidth(height)
    override fun intrinsicHeight(width: Float?) = child.intrinsicHeight(width)
}
