/*
 * Lays out a toolbar as a row of tappable labels over a custom-drawn background. Each layout pass
 * measures the labels' natural widths, scales them all by one factor so they fill the row together
 * with the minimum spacing, then gives every label the tallest resulting height. Style is read
 * from the observable on each layout and draw.
 */
package fr.evralix.applib.views

import fr.evralix.applib.Animator
import fr.evralix.applib.ProxyKView
import fr.evralix.applib.Text
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.onClick
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.extensions.launchMain
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.ui.VGravity
import kotlin.math.max

class DrawnToolbar(vf: ViewFactory, animator: Animator, styleObs: Obs<Toolbar.Style>, actions: List<Toolbar.Button>) : ProxyKView, Toolbar {
    override val realView = vf.layoutView {
        val style = styleObs.get()
        positioner(backgroundView) {
            fillParent()
        }
        val n = labels.size
        // Required width
        var tw = 0f
        for (i in 0 until n) {
            val w = labels[i].intrinsicWidth(null)!!
            widthsBuffer[i] = w
            tw += w
        }
        // Available width
        val aw = xmax!! - style.minSpacing * (n - 1)
        // One factor keeps relative widths: labels 60 and 40 (tw 100), xmax 220, spacing 10 give
        // aw 210, scale 2.1, widths 126 and 84.
        val scale = aw / tw
        // Height by line
        var th = 0f
        for (i in 0 until n) {
            widthsBuffer[i] *= scale
            heightsBuffer[i] = labels[i].intrinsicHeight(widthsBuffer[i])!!
            th = max(th, heightsBuffer[i])
        }
        var x = 0f
        for ((i, l) in labels.withIndex()) {
            positioner(l) {
                left = x
                width = widthsBuffer[i]
                top = 0f
                height = th
            }
            x += l.width + style.minSpacing
        }
        layoutIntrinsicHeight = th
    }
    private val labels = actions.map { action ->
        vf.label(true).apply {
            vGravity %= VGravity.VCENTER
            text.bind { Text(action.title(), styleObs.get().font) }
            onClick {
                launchMain {
                    // The fade runs in a launched coroutine, so the action below starts at once
                    // rather than after the animation.
                    animator.animate(::alpha, 300.ms, 1f, 0.7f).join()
                    animator.animate(::alpha, 300.ms, to = 1f)
                }
                action.action()
            }
        }
    }
    private val backgroundView = vf.drawnImage("DrawnToolbarBackground") {
        val style = styleObs.get()
        drawRect(bounds, fill = style.backgroundColor)
        if (style.separatorLine != null) {
            // The separator runs along the top edge, at y 0.
            drawLine(0f, 0f, width, 0f, style.separatorLine!!)
        }
    }
    /**
     * Reused by every layout pass, one slot per label.
     */
    private val widthsBuffer = FloatArray(actions.size)
    private val heightsBuffer = FloatArray(actions.size)

}
