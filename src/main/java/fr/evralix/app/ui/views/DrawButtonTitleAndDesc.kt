/*
 * Draws a button with its title, an optional arrow and a description. The description is
 * right-aligned in the space between the title and the arrow. Both texts switch between their
 * enabled and disabled styling based on enabled(). The drawing is supplied as an image delegate
 * whose draw block reads the observables each time it runs.
 */
package fr.evralix.app.ui.views

import fr.evralix.applib.Canvas
import fr.evralix.applib.KView
import fr.evralix.applib.Screen
import fr.evralix.applib.Text
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.DrawnButton
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity

class DrawButtonTitleAndDesc(
    vf: ViewFactory, screen: Screen, text: Obs<String>, private val desc: Obs<String>, internal val enabled: Obs<Boolean>,
    clickable: (Boolean) -> Boolean, internal val style: Obs<Button.Style>, private val descStyle: Obs<Button.Style>,
) : DrawnButton(vf, screen, text, enabled, clickable, style, null, null) {
    /**
     * Both description texts are built from the same desc string. They differ only in colour:
     * descStyle's color here, its disabledTextColor below.
     */
    internal val descLabel: Obs<Text> = observe { Text(desc(), descStyle().font(descStyle().color)) }
    internal val disabledDescLabel: Obs<Text> = observe { Text(desc(), descStyle().font(descStyle().disabledTextColor)) }
    override val delegateView: KView = vf.image { ButtonTitleAndDescDrawing() }

    inner class ButtonTitleAndDescDrawing : ButtonDrawing() {
        /**
         * The description rect starts one font size right of the title and ends one font size left
         * of the arrow. For example, with title right at 100, font size 16 and arrow left at 300,
         * the rect spans 116 to 284.
         */
        override val draw: Canvas.() -> Unit = {
            val style = style()
            val label_ = if (enabled()) _label else _disabledLabel
            val textBounds = drawButtonText(label_(), style.textGravity)
            val arrowBounds = drawButtonArrow(!style.withArrow)
            val label = if (enabled()) descLabel else disabledDescLabel
            drawText(Rect(textBounds.right + style.font.size, bounds.top, arrowBounds.left - style.font.size, bounds.bottom), label(), HGravity.RIGHT, VGravity.VCENTER)
        }
    }
}
