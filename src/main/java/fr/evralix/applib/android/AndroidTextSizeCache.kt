/*
 * Measures text with Android StaticLayout and memoizes results in maps that are never cleared.
 * getIntrinsicTextLayout is the hub: sizeOf, minWidthFor and getSizeAdjustedTextLayout all get
 * layouts through it, and it builds new ones with constructLayout. One TextPaint is reused for
 * every build, so each build sets its font on it first.
 */
package fr.evralix.applib.android

import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.DisplayMetrics

import fr.evralix.applib.Font
import fr.evralix.applib.Text
import fr.evralix.applib.TextSizeCache
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.cached
import fr.evralix.stdlib.ui.HGravity

import kotlin.math.abs
import kotlin.math.ceil

class AndroidTextSizeCache(private val androidMetrics: DisplayMetrics): TextSizeCache {
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        density = androidMetrics.density
    }

    /**
     * Width here is the widest line, not the layout width, and is NaN when there are no lines;
     * intWidth rounds it up.
     */
    class StaticLayoutWithSize(val layout: StaticLayout) {
        val size: Size2D
        val intWidth: Int
        init {
            val width = (0 until layout.lineCount).maxOfOrNull { layout.getLineMax(it) } ?: Float.NaN
            size = Size2D(width, layout.height.toFloat())
            intWidth = ceil(width).toInt()
        }
        val width get() = size.width
        fun isSingleLine(): Boolean = layout.lineCount <= 1
    }

    /** A map that stores relevant [StaticLayout]s.  */
    private val intrinsicTextLayouts = mutableMapOf<Triple<Text, Int, HGravity>, StaticLayoutWithSize>()
    /**
     * Single-line layout of each text, filled by the unlimited-width build or by a LEFT build that
     * happened to fit on one line.
     */
    private val oneLineLayouts = mutableMapOf<Text, StaticLayoutWithSize>()

    /** The key is (text, max height), and the value is the size found by [minWidthFor]. */
    private val minWidthsCache = mutableMapOf<Pair<Text, Float>, Size2D>()
    /**
     * Height in pixels per typeface key and pixel size, taken as the distance between the font
     * metrics' top and bottom.
     */
    private val fontHeights = cached { (key, f): Pair<TypefaceKey, Float> -> TextPaint(Paint.ANTI_ALIAS_FLAG).run {
        typeface = typefaceManager[key]
        textSize = f
        fontMetrics.run { bottom - top }
    }}

    override fun sizeOf(text: Text, width: Float) = getIntrinsicTextLayout(text, width, HGravity.LEFT).size

    /**
     * The size passed on is in pixels, e.g. size 12 with 2 pixels per dp and zoom 1 gives 24.
     */
    override fun fontHeight(font: Font): Float = fontHeights(TypefaceKey(font) to font.size * PX.pixelsPerDP * PX.fontZoomFactor)


    /**
     * Too tall means too narrow, so leftWidth rises, otherwise rightWidth falls; with a one-line
     * width of 80, probes at 40 (too tall), 60 and 50 (fitting) stop with 50 returned.
     */
    override fun minWidthFor(text: Text, maxHeight: Float): Size2D = minWidthsCache[text to maxHeight] ?: run {
        // Dichotomy between 0 and the intrinsic maximal size
        var maxSize = sizeOf(text, Float.POSITIVE_INFINITY)
        var rightWidth = maxSize.width
        var leftWidth = 0f
        while (rightWidth - leftWidth > 10) {
            val middleWidth = (rightWidth + leftWidth) / 2
            maxSize = sizeOf(text, middleWidth)
            if (maxSize.height > maxHeight) leftWidth = middleWidth
            else rightWidth = middleWidth
        }
        sizeOf(text, rightWidth)
    }


    private fun getIntrinsicOneLineLayout(text: Text): StaticLayoutWithSize =
            oneLineLayouts.getOrPut(text) { constructLayout(text, HGravity.LEFT, 100000) }
    fun getIntrinsicTextLayout(text: Text, width: Float, gravity: HGravity): StaticLayoutWithSize {
        // Negative widths are measured as zero; infinite widths use the layout built 100000 pixels
        // wide.
        if (width < 0) return getIntrinsicTextLayout(text, 0f, gravity)
        if (width == Float.POSITIVE_INFINITY) return getIntrinsicOneLineLayout(text)
        return intrinsicTextLayouts.getOrPut(Triple(text, ceil(width).toInt(), gravity)) {
            // A cached one-line layout is reused when its widest line fits; a new build that ends
            // up on one line is recorded for later reuse.
            if (gravity == HGravity.LEFT) {
                val oneLineLayout = oneLineLayouts[text]
                if (oneLineLayout != null && oneLineLayout.width <= width) {
                    oneLineLayout
                } else {
                    val l = constructLayout(text, gravity, ceil(width).toInt())
                    if (oneLineLayout == null && l.isSingleLine()) {
                        oneLineLayouts[text] = l
                    }
                    l
                }
            } else {
                // Other alignments rebuild at the LEFT layout's widest line, rounded up, so
                // alignment works within the text's own width; e.g. width 200 with a 150.4 widest
                // line builds at 151.
                val otherLayout = getIntrinsicTextLayout(text, width, HGravity.LEFT)
                if (otherLayout.isSingleLine() && otherLayout.width <= width) {
                    otherLayout
                } else {
                    constructLayout(text, gravity, otherLayout.intWidth)
                }
            }
        }
    }

    private fun constructLayout(text: Text, gravity: HGravity, width: Int): StaticLayoutWithSize {
        val alignment = when (gravity) {
            HGravity.LEFT -> Layout.Alignment.ALIGN_NORMAL
            HGravity.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
            HGravity.HCENTER -> Layout.Alignment.ALIGN_CENTER
        }
        // If the text has no font, the shared paint keeps the size and typeface set by the
        // previous build.
        val charSequence = text.toSpanned()
        val bounds = Rect()
        text.font?.let {
            textPaint.textSize = it.size
            textPaint.typeface = typefaceManager[it]
        }
        textPaint.getTextBounds(charSequence.toString(), 0, charSequence.length, bounds)
        return StaticLayoutWithSize(
                StaticLayout.Builder.obtain(charSequence, 0, charSequence.length, textPaint, width)
                        .setLineSpacing(text.font?.lineSpacing ?: 0f, 1f)
                        .setIncludePad(false)
                        .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE)
                        .setAlignment(alignment)
                        .build()
        )
    }

    fun getSizeAdjustedTextLayout(text: Text, size: Size2D, gravity: HGravity): StaticLayoutWithSize {
        return autoResizeTextRatio.getOrPut(text to size) {
            val sl = getIntrinsicTextLayout(text, size.width, gravity)
            // A layout that already fits is returned without being stored
            if (sl.size.height <= size.height) return sl
            // Bisects a zoom factor in 0..1, with a the largest factor known to fit and b the
            // smallest known to overflow, stopping when successive probes' largest font sizes
            // differ by less than 1; the layout at a is returned, at zoom 0 if no probe fits.
            var a = 0f
            var b = 1f
            var previousMaxFontSize = text.maxFontSize
            while (true) {
                val middle = (a + b) / 2
                val resized = text.zoom(middle)
                val resizedSize = getIntrinsicTextLayout(resized, size.width, gravity).size
                val currentMaxFontSize = resized.maxFontSize
                if (resizedSize.height <= size.height) a = middle else b = middle
                if (abs(previousMaxFontSize - currentMaxFontSize) < 1) break
                previousMaxFontSize = currentMaxFontSize
            }
            getIntrinsicTextLayout(text.zoom(a), size.width, gravity)
        }
    }
    /** The key is (text, size), and the value is a layout scaled down so that the text fits in that size.  */
    private val autoResizeTextRatio = mutableMapOf<Pair<Text, Size2D>, StaticLayoutWithSize>()
}
