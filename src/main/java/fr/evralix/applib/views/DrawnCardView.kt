/*
 * Builds a card whose rounded, optionally bordered and shadowed background is drawn behind a
 * content layout, with an inner layout view doing the real work. The inner view stretches the
 * drawn background behind everything, then places the caller's layout inside margins made of the
 * shadow plus padding. Fill and style are read each time the background draws, and an optional
 * height-to-width ratio fixes the intrinsic size that fitIn uses.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.LineStyle
import fr.evralix.applib.ProxyKView
import fr.evralix.applib.ShadowStyle
import fr.evralix.applib.ViewFactory
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var

class DrawnCardView(
    vf: ViewFactory,
    private val heightOverWidth: Float?,
    @JvmField val fill: Var<Fill?>,
    @JvmField val style: Obs<Style>,
    initialLayout: LayoutFiller.() -> Unit,
) : ProxyKView {

    data class Style(
        @JvmField val radius: Float,
        @JvmField val shadow: ShadowStyle,
        @JvmField val padding: Margin?,
        @JvmField val border: LineStyle?
    ) {
        /**
         * Adds the padding to the shadow's padding on each side, so a left shadow of 4 and left
         * padding of 8 give 12. Null padding leaves the shadow margin alone.
         */
        @JvmField val contentAbsoluteMargin = shadow.padding.let { s -> padding?.let { Margin(s.left + it.left, s.top + it.top, s.right + it.right, s.bottom + it.bottom) } ?: s }
        /**
         * A factor of 1 returns this same instance; the shadow is never scaled.
         */
        fun zoomed(factor: Float) =
            if (factor == 1f) this
            else Style(radius * factor, shadow, padding?.let { Margin(it.left * factor, it.top * factor, it.right * factor, it.bottom * factor) }, border?.zoomed(factor))
    }

    val contentAbsoluteMargin: Margin get() = style.get().contentAbsoluteMargin
    var layout: LayoutFiller.() -> Unit by Var(initialLayout)

    override val realView: KView = vf.layoutView {
        val positioner = _internalGetOrPutPositioner(backgroundImage)
        try {
            positioner.fillParent()
            // keep the background behind the content
            positioner.z = -1000f
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(positioner)
        ycursor = 0f
        // The content sits inside both margins so it does not overlap the shadow or the padding.
        wrapIn(contentAbsoluteMargin, this@DrawnCardView.layout)
    }
    private val backgroundImage = vf.drawnImage {
        val style = style.get()
        drawRect(bounds, style.radius, fill.get() ?: Color.transparent, style.border ?: LineStyle.NONE, style.shadow)
    }

    init {
        androidHasShadow = true
        addButtonAnimation()
    }

    override fun intrinsicHeight(width: Float?): Float? =
        if (width == null || heightOverWidth == null) realView.intrinsicHeight(width) else style.get().shadow.padding.let { (width - it.width) * heightOverWidth + it.height }

    override fun intrinsicWidth(height: Float?): Float? =
        if (height == null || heightOverWidth == null) realView.intrinsicWidth(height) else style.get().shadow.padding.let { (height - it.height) / heightOverWidth + it.width }

    /**
     * Tries the full width first and falls back to the full height when the card would be too
     * tall, then centers the result; with no intrinsic height it returns the bounds unchanged.
     */
    fun fitIn(bounds: Rect): Rect = intrinsicHeight(bounds.width)?.let {
        val size = if (it <= bounds.height) Size2D(bounds.width, it)
        else Size2D(intrinsicWidth(bounds.height)!!, bounds.height)
        bounds.getCenteredRectangle(size) ?: Rect.ZERO
    } ?: bounds

}
