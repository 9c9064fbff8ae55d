/*
 * Applies a Font to spanned text: measuring sets only the typeface and the size scaled by
 * pixelsPerDP and fontZoomFactor, while drawing repeats that and then adds colors, underline and
 * strikethrough.
 */
package fr.evralix.applib.android

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import fr.evralix.applib.Font
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.datatypes.Color

data class FontSpan(val font: Font, private val styledTypeface: Typeface = typefaceManager[font]): MetricAffectingSpan() {
	override fun updateDrawState(textPaint: TextPaint) { updateMeasureState(textPaint)
		textPaint.color = font.color.argb
		textPaint.linkColor = textPaint.color
		textPaint.isUnderlineText = font.underlined
		textPaint.isStrikeThruText = font.strikethrough
		// A transparent background maps to 0, so no background is painted.
		textPaint.bgColor = if (font.backgroundColor == Color.transparent) 0 else font.backgroundColor.argb
	}
	override fun updateMeasureState(textPaint: TextPaint) { textPaint.typeface = styledTypeface; textPaint.textSize = font.size * PX.pixelsPerDP * PX.fontZoomFactor }
}
