/*
 * Shows a progress bar that eases toward a target ratio: the bar starts at 0, and its end follows
 * the current value of a smoothed copy of targetObs, which setTarget writes.
 */
package fr.evralix.applib.views

import fr.evralix.applib.ProxyKView
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.smoothed
import fr.evralix.stdlib.obs.Const
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var

class SmoothProgressBar(vf: ViewFactory, style: Obs<ProgressBar.Style>): ProxyKView {
    val targetObs = Var(0f)
    val target get() = targetObs.get()

    private val end = Var(0f)
    override val realView = ProgressBar(vf, style, Const(0f), end)
    private val progressRatio = targetObs.smoothed(vf.display, callbacks)

    init {
        // The bar's end tracks the animation's current value rather than the raw target.
        end.bind { progressRatio.current.get() }
    }

    /** Non-finite values reset the target to 0; when [smooth] is false the animation jumps straight to it. */
    fun setTarget(value: Float, smooth: Boolean = true) {
        // Finite values are clamped, so 1.5 becomes 1 and -0.2 becomes 0.
        targetObs %= value.takeUnless { it.isInfinite() || it.isNaN() }?.coerceIn(0f, 1f) ?: 0f
        if (!smooth) progressRatio.endAnimation()
    }
}
