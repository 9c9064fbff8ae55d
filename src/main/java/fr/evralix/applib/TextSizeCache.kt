/*
 * Measures text by building Android StaticLayouts and keeping them in maps.
 * getIntrinsicMultilineTextLayout caches one layout per text, gravity and width rounded up to
 * whole pixels. getSizeAdjustedTextLayout starts from that layout and, when it overflows the
 * bounds, searches for a zoom ratio that fits; it caches the result per text, bounds, gravity and
 * multiline flag. sizeOf chooses between the two paths.
 */
package fr.evralix.applib

import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.DisplayMetrics
import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.applib.android.TypefaceKey
import fr.evralix.applib.android.toSpanned
import fr.evralix.applib.android.typefaceManager
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.cached
import fr.evralix.stdlib.ui.HGravity
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

class TextSizeCache(private val androidMetrics: DisplayMetrics) {
  /**
   * One paint is shared by every layout built here; its density comes from the display metrics.
   */
  private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).also { it.density = androidMetrics.density }

  companion object {
    /**
     * Must be assigned before any Text.intrinsicSize or Font.height call, or the lateinit access
     * throws.
     */
    lateinit var instance: TextSizeCache
  }

  private data class IntrinsicLayoutKey(val text: Text, val width: Int, val gravity: HGravity)
  class StaticLayoutWithSize(val layout: StaticLayout) {
    val size: Size2D
    init {
      // Width is the widest drawn line, not the layout's wrap width; lines of 40 and 72 px give
      // 72, and a layout with no lines gives NaN.
      var w = Float.NaN; if (0<layout.lineCount) { w = layout.getLineMax(0); for (i in 1 until layout.lineCount) w = max(w, layout.getLineMax(i)); }
      size = Size2D(w, layout.height.toFloat())
    }
    val width get() = size.width
    override fun toString() = "$layout($size)"
  }
  private val intrinsicTextLayouts = mutableMapOf<IntrinsicLayoutKey, StaticLayoutWithSize>()

  private val fontHeights = cached { (typefaceKey, sizePX): Pair<TypefaceKey, Float> ->
    TextPaint(Paint.ANTI_ALIAS_FLAG).run { typeface = typefaceManager[typefaceKey]; textSize = sizePX; fontMetrics.run { bottom - top } }
  }
  /**
   * The font size is in dp and is scaled to pixels for the key; 16 × 2 pixelsPerDP × 1 zoom looks
   * up 32 px. The height is bottom minus top of the font metrics.
   */
  fun fontHeight(font: Font) = fontHeights(TypefaceKey(font) to font.size * PX.pixelsPerDP * PX.fontZoomFactor)

  fun sizeOf(text: Text, bounds: Size2D, autoshrink: Boolean, multiline: Boolean): Size2D =
      bounds.run { (if (autoshrink) getSizeAdjustedTextLayout(text, this, HGravity.LEFT, multiline) else getIntrinsicMultilineTextLayout(text, width, HGravity.LEFT)).size }

  fun getIntrinsicMultilineTextLayout(text: Text, maxWidth: Float, gravity: HGravity): StaticLayoutWithSize {
    // Negative widths are measured as zero width.
    if (maxWidth < 0) return getIntrinsicMultilineTextLayout(text, 0f, gravity)
    val key = IntrinsicLayoutKey(
        text = text,
        width = if (maxWidth.isInfinite()) Integer.MAX_VALUE else ceil(maxWidth).toInt(),
        gravity = gravity
    )
    // The spanned text is rebuilt on every call, even when the cache already holds the layout.
    val spannedString = text.toSpanned(KwitSpannedStringListener())
    val result = intrinsicTextLayouts.getOrPut(key) {
      fun buildLayoutFor(key: IntrinsicLayoutKey): StaticLayoutWithSize {
        val alignment = when (key.gravity) {
          HGravity.LEFT -> Layout.Alignment.ALIGN_NORMAL
          HGravity.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
          HGravity.HCENTER -> Layout.Alignment.ALIGN_CENTER
        }
        return StaticLayoutWithSize(StaticLayout.Builder.obtain(spannedString, 0, spannedString.length, textPaint, key.width).apply { setIncludePad(false); setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE); setAlignment(alignment) }.build())
      }
      if (key.gravity == HGravity.LEFT) buildLayoutFor(key)
      else {
        // Lay out left-aligned first; if it wraps, re-layout at the width actually used
        val wholeLineKey = key.copy(gravity = HGravity.LEFT)
        val wholeLineLayout = intrinsicTextLayouts.getOrPut(wholeLineKey) { buildLayoutFor(wholeLineKey) }
        // A single-line LEFT layout is returned as is. Otherwise the text is laid out again at its
        // widest line, so a widest line of 87.4 becomes width 88 and the alignment applies within
        // the text block.
        wholeLineLayout.takeIf { it.layout.lineCount==1 } ?: buildLayoutFor(key.copy(width = ceil(wholeLineLayout.width).roundToInt()))
      }
    }
    return result
  }

  private data class AutoResizeKey(val text: Text, val bounds: Size2D, val gravity: HGravity, val multiline: Boolean)
  private val autoResizeTextRatio = mutableMapOf<AutoResizeKey, StaticLayoutWithSize>()

  fun getSizeAdjustedTextLayout(text: Text, size: Size2D, gravity: HGravity, multiline: Boolean): StaticLayoutWithSize {
    val key = AutoResizeKey(text, size, gravity, multiline)
    return autoResizeTextRatio.getOrPut(key) {
      getIntrinsicMultilineTextLayout(text, size.width, gravity).let { idealLayout ->
        if (size.contains(idealLayout.size) && (multiline || idealLayout.layout.lineCount<=1)) idealLayout
        else {
          // Binary search on the zoom ratio until the largest font size moves by less than 1
          var size0 = text.maxFontSize
          var low = 0f
          var high = 1f
          while (true) {
            val mid = (low + high) / 2f
            val text2 = text.zoom(mid)
            val textSizeWithZoom = getIntrinsicMultilineTextLayout(text2, size.width, gravity)
            val size1 = text2.maxFontSize
            if (size.contains(textSizeWithZoom.size) && (multiline || textSizeWithZoom.layout.lineCount<=1)) low = mid else high = mid
            // The loop stops once the largest font size moves by less than 1 between probes. With
            // maxFontSize 20, probes give 10, 15 and so on until the halving step falls below 1. A
            // NaN difference also stops the loop.
            if (!(abs(size0 - size1) >= 1f)) break
            size0 = size1
          }
          // If no probe fits, low stays 0 and the text is laid out at zoom 0.
          getIntrinsicMultilineTextLayout(text.zoom(low), size.width, gravity)
        }
      }
    }
  }
}
