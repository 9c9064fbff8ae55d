/*
 * Draws a preview of one theme, or of a day and a night theme, from a fixed mock-up sketched in
 * 125 by 246 design units. The mock-up is scaled to the actual width and clipped to a rounded
 * rectangle. With no night theme the whole mock-up uses the day theme. Otherwise the full mock-up
 * is drawn twice, each time clipped to one triangle of the diagonal, so the two themes meet along
 * that line.
 */
package fr.evralix.app.ui.views

import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.Canvas
import fr.evralix.applib.LineStyle
import fr.evralix.applib.drawing.Drawing
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Point
import fr.evralix.stdlib.Rect

class ThemeThumbnail(private val themeDay: ClearTheme, private val themeNight: ClearTheme?) : Drawing {
    /**
     * The intrinsic size ignores the given dimension and always reports 125 by 246, so the
     * thumbnail keeps one aspect ratio.
     */
    override fun intrinsicHeight(width: Float?) = HEIGHT
    override fun intrinsicWidth(height: Float?) = WIDTH

    private fun drawThumbnail(canvas: Canvas, theme: ClearTheme) {
        theme.images.background.draw(canvas)
        val lineWidth = 3f
        val outlineColor = KwitPalette.kwitGreen
        canvas.drawRect(Rect(45f, 208f, 80f, 219f), lineWidth, outlineColor.color)
        // Four stacked cards, each with its own gradient dot
        var y = 82f
        // Cards start at y 82, 108, 134 and 160, each 20 high with a 6 gap, so the last one ends
        // at 180. The index also picks the dot gradient, so the loop count must not exceed the
        // size of circleGradients.
        for (i in 0 until 4) {
            canvas.drawRect(Rect(15f, y, 110f, y + 20f), (2f), (theme.colors.cardFill))
            canvas.drawOval(Rect(22f, y + 6f, 30f, y + 14f), (circleGradients[i].vertical))
            canvas.drawLine(41f, y + 10f, 57f, y + 10f, LineStyle(3f, theme.colors.secondaryText))
            y += 26f
        }
        canvas.drawLine(15f, 72f, 39f, 72f, LineStyle(2f, KwitPalette.medium))
        canvas.drawLine(54f, 72f, 78f, 72f, LineStyle(2f, KwitPalette.kwitGreen.color))
        canvas.drawLine(0f, 61f, 125f, 61f, LineStyle(0.2f, KwitPalette.medium))
        canvas.drawLine(15f, 48f, 55f, 48f, LineStyle(4f, theme.colors.secondaryText, isRounded = true))
        canvas.drawDisc(Point(107f, 19f), 5f, (theme.colors.premiumCrownTint))
        val center = Point(24f, 19f)
        canvas.drawHollowCircle(center, 9f, LineStyle(2f, KwitPalette.kwitGreen.color))
        canvas.drawDisc(center, 3f, (KwitPalette.kwitGreen.color))
    }

    override val draw: Canvas.() -> Unit = {
        drawInRoundedCornerRectangle(cornerRadius) {
            // Uniform factor taken from the width: a width of 250 gives 2, so the 125-unit design
            // fills the width and the height scales the same way.
            scale(width / WIDTH) {
                if (themeNight == null)
                    drawThumbnail(this, themeDay)
                else {
                    // Day theme in the lower-left triangle, night theme in the upper-right one
                    val width = bounds.width
                    val height = bounds.height
                    drawInPolygon(arrayOf(Point.ZERO, Point(width, height), Point(0f, height))) {
                        drawThumbnail(this, themeDay)
                    }
                    drawInPolygon(arrayOf(Point.ZERO, Point(width, 0f), Point(width, height))) {
                        drawThumbnail(this, themeNight)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Holds one gradient per card drawn in drawThumbnail, so it needs at least four entries.
         */
        private val circleGradients = arrayOf(KwitPalette.kwitGreen, KwitPalette.blue, KwitPalette.orange, KwitPalette.pink)
        @JvmField
        val cornerRadius = 8f * PX.pixelsPerDP
        const val HEIGHT = 246f
        const val WIDTH = 125f
    }
}
