/*
 * Shows a text card: a disc with a badge image centred on it in the upper part of the card, and
 * the text below them. Text and style are observed, so the cropped text, the label and the badge
 * follow their current values. The layout block places all three relative to the card's width xmax
 * and height ymax. It places the disc before the label because the label's top is computed from
 * the disc's bottom.
 */
package fr.evralix.app.ui.views

import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.Font
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.common.CommonDrawings
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.VGravity

class SimpleTextCardView(deps: KwitUiDeps, private val text: Obs<String>, private val style: Obs<Style>, heightOverWidth: Float?) : KwitProxyKView(deps) {
    data class Style(
        val font: Font,
        val backgroundColor: Fill,
        val badgeImage: Drawing,
        val cropTextIfTooLong: Boolean,
    )

    private val circle = vf.image { CommonDrawings.itemDisc(c.cardCircle) }

    private val badge = vf.image { style.get().badgeImage }

    // Long texts are cut to 80 characters and end with an ellipsis when the style asks for it
    private val textToDisplay by observe {
        val text = text.get()
        // A 100-character text with cropping on shows its first 80 characters plus the ellipsis,
        // 81 in all, while a text of exactly 80 characters is left as is.
        if (style.get().cropTextIfTooLong && text.length > 80) text.take(80) + "…"
        else text
    }

    private val label = vf.label().multiline(true)(VGravity.TOP).text {
        // The spacing is 3 dp converted to pixels, so it stays the same physical size on every
        // screen density.
        Text(textToDisplay, style.get().font.spacing(3 * PX.pixelsPerDP))
    }

    override val realView =
        vf.cardView({ style.get().backgroundColor }, { t.achievementCard }, heightOverWidth) {
            // Sizes are fractions of the card height: with ymax = 400 and xmax = 300 the badge is
            // 100 wide, the disc 130, and both are centred at (150, 120).
            val badgeSize = ymax!! * 0.25f
            // The disc behind the badge is 30% larger than the badge
            val circleSize = 1.3f * badgeSize
            val imagesCenterX = xmax!! / 2
            val imagesCenterY = ymax!! * 0.3f

            val circlePositioner = _internalGetOrPutPositioner(circle)
            // A failure while placing is passed to assertionFailed and the positioner is still
            // finished, so one bad value does not stop the rest of the layout.
            try {
                circlePositioner.centerX(circleSize, imagesCenterX)
                circlePositioner.centerY(circleSize, imagesCenterY)
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(circlePositioner)

            val badgePositioner = _internalGetOrPutPositioner(badge)
            try {
                badgePositioner.centerX(badgeSize, imagesCenterX)
                badgePositioner.centerY(badgeSize, imagesCenterY)
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(badgePositioner)

            val textLabel = _internalGetOrPutPositioner(label)
            try {
                textLabel.hmargin = ClearTheme.stdHMargin
                // Continuing the example, the disc ends at 185, so the label spans from 212.75
                // down to 340.
                textLabel.top = circle.bottom * 1.15f
                textLabel.bottom = ymax!! * 0.85f
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(textLabel)
        }
}
