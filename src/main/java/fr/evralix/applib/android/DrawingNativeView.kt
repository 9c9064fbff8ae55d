/*
 * Displays a Drawing held in an observable Var inside an Android View. The Var's change
 * subscription and the DependencyRecorder's change callback both call invalidate, so a new
 * drawing, or a change the recorder reports for values read during onDraw, schedules a redraw.
 * onMeasure sizes the view from the drawing's intrinsic width and height within the parent's
 * measure spec.
 */
package fr.evralix.applib.android

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.Callbacks
import fr.evralix.stdlib.obs.DependencyRecorder
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.onChange

import kotlin.math.min
import kotlin.math.roundToInt

class DrawingNativeView(display: AndroidDisplay): View(display.activity as Context) {
    /**
     * Owns the change subscriptions made by this view; both invalidate handlers are registered on
     * it.
     */
    @JvmField val callbacks = Callbacks()
    @JvmField internal val drawing = Var<Drawing>(Drawing.EMPTY)
    init {
        drawing.onChange(callbacks) { invalidate() }
    }
    private val dependencyRecorder = DependencyRecorder().onChange(callbacks) { invalidate() }
    override fun onDraw(canvas: Canvas) {
        // The whole draw runs inside record, so whatever the drawing reads while painting is seen
        // by the recorder.
        dependencyRecorder.record {
            try {
                val save = canvas.save()
                try {
                    clipBounds = Rect(0, 0, width, height)
                    AndroidCanvas(canvas).run { drawing().draw(this) }
                } finally {
                    canvas.restoreToCount(save)
                }
            }
            catch (e: Exception) {
                // Errors are reported through assertionFailed instead of escaping onDraw; the
                // inner finally has already restored the canvas.
                assertionFailed(e, "Exception while drawing $drawing in bounds ${width}*$height")
            }
        }
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val mode = MeasureSpec.getMode(widthMeasureSpec)
        // Example: AT_MOST 300 with an intrinsic width of 120.4 gives 120, and with 500 gives 300.
        // A null, infinite or NaN width falls back to 300 under AT_MOST and to 0 under
        // UNSPECIFIED.
        val maxWidth = when (mode) {
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(widthMeasureSpec)
            MeasureSpec.AT_MOST -> MeasureSpec.getSize(widthMeasureSpec).let { d ->
                drawing().intrinsicWidth?.let { if (it.isInfinite() || it.isNaN()) d else min(it.roundToInt(), d) } ?: d
            }
            MeasureSpec.UNSPECIFIED -> drawing().intrinsicWidth?.let { if (it.isInfinite() || it.isNaN()) 0 else it.roundToInt() } ?: 0
            else -> throw IllegalArgumentException("Bad measure spec $widthMeasureSpec")
        }
        val maxHeight = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(heightMeasureSpec)
            MeasureSpec.AT_MOST -> MeasureSpec.getSize(heightMeasureSpec).let { d -> drawing().intrinsicHeight?.let { if (it.isInfinite() || it.isNaN()) d else min(it.roundToInt(), d) } ?: d }
            MeasureSpec.UNSPECIFIED -> drawing().intrinsicHeight?.let { if (it.isInfinite() || it.isNaN()) 0 else it.roundToInt() } ?: 0
            else -> throw IllegalArgumentException("Bad measure spec $heightMeasureSpec")
        }
        setMeasuredDimension(maxWidth, maxHeight)
    }

    override fun toString() = drawing.toString()
}
