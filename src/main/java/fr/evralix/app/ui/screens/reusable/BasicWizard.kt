/*
 * A wizard screen that stacks a progress bar, an optional page counter and a close cross over a
 * scene view. The setup block passed to show runs before the wizard is displayed, so it can set
 * onClose, progressColor, pageCount and showCounter. The layout reads those values to decide which
 * views to place, and setPage moves the bar to the share of pages reached.
 */
package fr.evralix.app.ui.screens.reusable

import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.named
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.SceneView
import fr.evralix.applib.views.SmoothProgressBar
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.Var

open class BasicWizard(deps: KwitUiDeps) : KwitProxyKView(deps), Wizard {
    val onClose = Var<(suspend () -> Unit)?>(null)
    val progressColor = Var<Color?>(KwitPalette.kwitGreen.color)
    val pageCount = Var(1)
    val showCounter = Var(false)

    /**
     * Tapping runs whichever close action is set at tap time; a null action does nothing.
     */
    private val closeCross: DrawingView by lazy { vf.closeCross { onClose.get()?.invoke() } }

    private val progress: SmoothProgressBar by lazy {
        SmoothProgressBar(vf, observe {
            t.progressStyle.tinted(progressColor.get())
        })
    }
    /**
     * Built from both currentPage and pageCount, so the label shows the current page against the
     * total.
     */
    private val counter: Label by lazy { vf.newCounter(observe { currentPage.get() to pageCount.get() }) }
    override val currentPage = Var(1)
    override var defaultTransition: Transition = Transitions.coverHorizontal
    override val scene: SceneView = vf.sceneView()

    // Progress bar and close cross along the top, optional page counter, then the scene filling the rest
    override val realView: KView = rootLayoutView {
        // A null colour leaves the bar out of the layout rather than drawing it untinted.
        if (progressColor.get() != null) {
            progress.at {
                top = 0f
                width = xmax!!
            }
        }
        if (showCounter.get()) {
            counter.at {
                top += ClearTheme.tinyMargin
            }
        }
        scene.at {
            top += ClearTheme.smallMargin
            width = xmax!!
            bottom = ymax!!
        }
        if (onClose.get() != null) {
            closeCross.at {
                top = 0f
                right = xmax!!
            }
        }
    }.onBackPressed(false) { nav.goBack() }.named("wizard")

    val nav = NavHelper(this, Transitions.coverHorizontal)

    suspend inline fun show(transition: Transition = Transitions.coverHorizontal, parent: SceneView = display.root, setup: BasicWizard.() -> Unit) {
        setup()
        nav.show(parent, transition)
    }

    /**
     * pageIndex counts from 1: with pageCount 4, page 2 targets 0.5 and page 4 targets 1.0. The
     * division is on floats, so a pageCount of 0 gives an infinite or NaN target instead of
     * throwing.
     */
    override fun setPage(pageIndex: Int, smooth: Boolean) {
        currentPage %= pageIndex
        progress.setTarget(pageIndex.toFloat() / pageCount.get(), smooth)
    }
}
