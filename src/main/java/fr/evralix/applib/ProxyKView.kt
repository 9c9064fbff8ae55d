/*
 * Lets a type stand in for another KView by forwarding every property read, property write and
 * method call to a single wrapped view. Implementers supply only realView; all other members are
 * interface defaults that reach through it on each access, so the proxy itself keeps and caches no
 * state. Writes such as alpha, rotation, scale or translation land on the wrapped view at once,
 * and reads always return its current values. An implementer may still override single members to
 * intercept them while the rest stay forwarded.
 */
package fr.evralix.applib

import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.obs.Obs

interface ProxyKView : KView {
    /**
     * This is the only abstract member, and every default below reads it again on each call, so if
     * an implementer computes it from changing state, later calls follow the new target.
     */
    val realView: KView

    /**
     * Interfaces hold no backing fields, so each var here forwards both getter and setter; setting
     * alpha to 0.5f through the proxy leaves realView.alpha at 0.5f.
     */
    override var alpha
        get() = realView.alpha
        set(it) {
            realView.alpha = it
        }
    override val children get() = realView.children
    override val data get() = realView.data
    override val display get() = realView.display
    override val margin get() = realView.margin
    override val padding get() = realView.padding
    override val onClickCallbacks get() = realView.onClickCallbacks
    override val ultimateDelegate get() = realView.ultimateDelegate
    override val visible get() = realView.visible
    override val isShown: Boolean get() = realView.isShown
    override val animator: Animator get() = realView.animator
    override var onTouch: ((TouchEvent) -> Unit)?
        get() = realView.onTouch
        set(it) {
            realView.onTouch = it
        }
    override val isAttachedToWindow: Obs<Boolean> get() = realView.isAttachedToWindow
    override var androidId: Int
        get() = realView.androidId
        set(it) {
            realView.androidId = it
        }
    override var androidHasShadow: Boolean
        get() = realView.androidHasShadow
        set(it) {
            realView.androidHasShadow = it
        }
    /**
     * These are the wrapped view's own MutableMap instances, so putting or removing an entry
     * through the proxy changes realView's hooks directly.
     */
    override val afterAttachedToWindow: MutableMap<Any?, () -> Unit> get() = realView.afterAttachedToWindow
    override val afterDetachedFromWindow: MutableMap<Any?, () -> Unit> get() = realView.afterDetachedFromWindow
    override val afterNavigateAway get() = realView.afterNavigateAway
    override val afterNavigateTo get() = realView.afterNavigateTo
    override val beforeNavigateAway get() = realView.beforeNavigateAway
    override val beforeNavigateTo get() = realView.beforeNavigateTo
    override val callbacks get() = realView.callbacks
    override var onBackPressedCallback
        get() = realView.onBackPressedCallback
        set(it) {
            realView.onBackPressedCallback = it
        }
    override var onBackPressedHasPriorityOverChildren
        get() = realView.onBackPressedHasPriorityOverChildren
        set(it) {
            realView.onBackPressedHasPriorityOverChildren = it
        }
    override var background
        get() = realView.background
        set(it) {
            realView.background = it
        }
    override var rotationX
        get() = realView.rotationX
        set(it) {
            realView.rotationX = it
        }
    override var rotationY
        get() = realView.rotationY
        set(it) {
            realView.rotationY = it
        }
    override var rotationZ
        get() = realView.rotationZ
        set(it) {
            realView.rotationZ = it
        }
    override var scale
        get() = realView.scale
        set(it) {
            realView.scale = it
        }
    override var scaleX
        get() = realView.scaleX
        set(it) {
            realView.scaleX = it
        }
    override var scaleY
        get() = realView.scaleY
        set(it) {
            realView.scaleY = it
        }
    override var translationX
        get() = realView.translationX
        set(it) {
            realView.translationX = it
        }
    override var translationY
        get() = realView.translationY
        set(it) {
            realView.translationY = it
        }
    override val intrinsicWidth get() = realView.intrinsicWidth
    override val intrinsicHeight get() = realView.intrinsicHeight
    override var onShakeCallback: (suspend () -> Unit)?
        get() = realView.onShakeCallback
        set(it) {
            realView.onShakeCallback = it
        }
    override var tint
        get() = realView.tint
        set(it) {
            realView.tint = it
        }
    override var requestDisallowInterceptTouchEvent: Boolean
        get() = realView.requestDisallowInterceptTouchEvent
        set(it) {
            realView.requestDisallowInterceptTouchEvent = it
        }
    /**
     * Parent, bounds and current size come from the wrapped view, so they describe realView's
     * place in its hierarchy.
     */
    override val parent get() = realView.parent
    override val currentBoundsInParent get() = realView.currentBoundsInParent
    override val currentAbsoluteBounds get() = realView.currentAbsoluteBounds
    override val currentWidth get() = realView.currentWidth
    override val currentHeight get() = realView.currentHeight
    override var viewName
        get() = realView.viewName
        set(it) {
            realView.viewName = it
        }

    /**
     * Arguments pass through unchanged, null included, and the result is whatever realView
     * returns.
     */
    override fun intrinsicWidth(height: Float?) = realView.intrinsicWidth(height)
    override fun intrinsicHeight(width: Float?) = realView.intrinsicHeight(width)
    /**
     * Redraw requests and snapshots are handled wholly by the wrapped view; the recursive flag and
     * the size argument, null or not, are passed on as given.
     */
    override fun requestRedraw(recursive: Boolean) = realView.requestRedraw(recursive)
    override fun takeSnapshot(size: Size2D?) = realView.takeSnapshot(size)
}
