/*
 * Wraps a TextPaint change as a span, running the same change when text is measured and when it is
 * drawn.
 */
package fr.evralix.applib.android

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

internal class UpdatePaintSpan(private val f: TextPaint.() -> Unit): MetricAffectingSpan() {
    override fun updateMeasureState(textPaint: TextPaint) = f(textPaint)
    override fun updateDrawState(tp: TextPaint) = f(tp)
}
