/*
 * Forwards every view property, method and callback slot of a ProxyKView to one wrapped view, so
 * an implementer only has to supply delegateView. No state is kept here: each getter reads the
 * delegate's current value and each setter writes straight into the delegate. Tree, layout,
 * transform, drawing and navigation members all resolve against the delegate.
 */
package fr.evralix.applib

import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.Size2D

interface DelegatingKView : ProxyKView {
    /**
     * Every forwarding member reads this on each call, so if an implementer returns a different
     * view later, all later calls go to that view.
     */
    val delegateView: KView
    /**
     * Points one level down, while ultimateDelegate below follows the chain further.
     */
    override val realView: KView get() = delegateView

    /**
     * If the delegate is itself a DelegatingKView wrapping another view, this returns whatever
     * that inner view reports, so nested wrappers resolve to the innermost one.
     */
    override val ultimateDelegate get() = delegateView.ultimateDelegate
    override var viewName: String?
        get() = delegateView.viewName
        set(value) {
            delegateView.viewName = value
        }
    /**
     * The parent and children are the delegate's, so tree queries on the wrapper describe the
     * delegate's position.
     */
    override val parent: KView? get() = delegateView.parent
    override val children get() = delegateView.children
    override val callbacks get() = delegateView.callbacks

    /**
     * The recursive flag is passed on unchanged.
     */
    override fun requestRedraw(recursive: Boolean) {
        delegateView.requestRedraw(recursive)
    }

    /**
     * A null size goes to the delegate as is.
     */
    override fun takeSnapshot(size: Size2D?) = delegateView.takeSnapshot(size)

    /**
     * Intrinsic sizes and current bounds are the delegate's measurements.
     */
    override fun intrinsicWidth(height: Float?) = delegateView.intrinsicWidth(height)

    override fun intrinsicHeight(width: Float?) = delegateView.intrinsicHeight(width)
    override val intrinsicWidth: Float? get() = delegateView.intrinsicWidth
    override val intrinsicHeight: Float? get() = delegateView.intrinsicHeight
    override val currentWidth get() = delegateView.currentWidth
    override val currentHeight get() = delegateView.currentHeight
    override val currentAbsoluteBounds get() = delegateView.currentAbsoluteBounds
    /**
     * The transform setters write into the delegate, so the wrapper keeps no separate rotation,
     * scale, translation or alpha.
     */
    override var rotationX: Float
        get() = delegateView.rotationX
        set(value) { delegateView.rotationX = value }
    override var rotationY: Float
        get() = delegateView.rotationY
        set(value) { delegateView.rotationY = value }
    override var rotationZ: Float
        get() = delegateView.rotationZ
        set(value) { delegateView.rotationZ = value }
    override var scaleX: Float
        get() = delegateView.scaleX
        set(value) { delegateView.scaleX = value }
    override var scaleY: Float
        get() = delegateView.scaleY
        set(value) { delegateView.scaleY = value }
    override var scale: Float
        get() = delegateView.scale
        set(value) { delegateView.scale = value }
    override var translationX: Float
        get() = delegateView.translationX
        set(value) { delegateView.translationX = value }
    override var translationY: Float
        get() = delegateView.translationY
        set(value) { delegateView.translationY = value }
    override var alpha: Float
        get() = delegateView.alpha
        set(value) { delegateView.alpha = value }
    override var background: Drawing?
        get() = delegateView.background
        set(value) { delegateView.background = value }
    override val animator: Animator; get() = delegateView.animator
    /**
     * This returns the delegate's own collection, so callbacks added through the wrapper are
     * registered on the delegate.
     */
    override val onClickCallbacks get() = delegateView.onClickCallbacks
    override var onBackPressedCallback: (suspend () -> Unit)?
        get() = delegateView.onBackPressedCallback
        set(value) { delegateView.onBackPressedCallback = value }
    override var onShakeCallback: (suspend () -> Unit)?
        get() = delegateView.onShakeCallback
        set(value) { delegateView.onShakeCallback = value }
    override val beforeNavigateTo get() = delegateView.beforeNavigateTo
    override val afterNavigateTo get() = delegateView.afterNavigateTo
    override val beforeNavigateAway get() = delegateView.beforeNavigateAway
    override val afterNavigateAway get() = delegateView.afterNavigateAway
    override var onTouch: ((TouchEvent) -> Unit)?
        get() = delegateView.onTouch
        set(value) { delegateView.onTouch = value }
}
