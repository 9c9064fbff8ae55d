/*
 * Wraps an Android View as a KView, keeping the KView's observable state and the native view in
 * step in both directions. Setters and onChange handlers push background, visibility, padding,
 * touch, tint and transform values into nativeView. Layout and attach listeners feed
 * currentBoundsInParent and isAttachedToWindow back. Attachment combined with
 * display.isInForeground drives areCallbacksActive, which resumes or pauses callbacks and runs the
 * attach and detach hooks. parent and children walk the native hierarchy and keep only views that
 * resolve through kViewOrNull.
 */
package fr.evralix.applib.android

import android.content.res.ColorStateList
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import fr.evralix.android.R
import fr.evralix.applib.Animator
import fr.evralix.applib.KView
import fr.evralix.applib.TouchEvent
import fr.evralix.applib.ownedVar
import fr.evralix.applib.android.views.AndroidDrawingView
import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Callbacks
import fr.evralix.stdlib.obs.ObsAmbient
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.onChange
import fr.evralix.stdlib.obs.OwnedVar
import fr.evralix.stdlib.obs.Var

open class AndroidKView(
    override val display: AndroidDisplay,
    @JvmField val nativeView: View,
    final override val callbacks: Callbacks = Callbacks(),
    installOnClickListener: Boolean = true
) : KView {
    /**
     * Read once during init; when true, later background changes are not copied to nativeView, so
     * a subclass's native background is kept.
     */
    open val forceNativeBackground get() = false

    override var androidHasShadow = false
        set(value) {
            // On API level 27 (O_MR1) and below, turning the shadow on switches to a software
            // layer and turning it off switches back to a hardware layer; newer versions only
            // store the flag.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1)
                nativeView.setLayerType(if (value) View.LAYER_TYPE_SOFTWARE else View.LAYER_TYPE_HARDWARE, null)
            field = value
        }

    override var onBackPressedCallback: (suspend () -> Unit)? = null
    override var onShakeCallback: (suspend () -> Unit)? = null
    override var onTouch: ((TouchEvent) -> Unit)? = null
        set(value) {
            field = value
            // A null value removes the native listener. Only move, up and down reach
            // handleOnTouch; other actions such as cancel return false early. The listener always
            // returns false, so the native view still handles the event itself, including clicks.
            nativeView.setOnTouchListener(if (value == null) null else View.OnTouchListener { _, event ->
                val type = when (event.actionMasked) {
                    MotionEvent.ACTION_MOVE -> TouchEvent.Type.move
                    MotionEvent.ACTION_UP -> TouchEvent.Type.up
                    MotionEvent.ACTION_DOWN -> TouchEvent.Type.down
                    else -> return@OnTouchListener false
                }
                handleOnTouch(TouchEvent(this, event.x, event.y, type))
                false // non-consuming touch event
            })
        }
    /**
     * Forwarded only when nativeView is a ViewGroup; for other views the flag is stored with no
     * native effect.
     */
    override var requestDisallowInterceptTouchEvent = false
        set(value) {
            field = value
            (nativeView as? ViewGroup)?.requestDisallowInterceptTouchEvent(value)
        }
    override var viewName: String? = null
        set(value) {
            field = value
            // Setting null keeps whatever tag was set before.
            if (value != null) nativeView.tag = value
        }
    override val data = mutableMapOf<String, Any?>()
    /**
     * Starts from the native padding at construction time, so existing XML or theme padding is not
     * lost.
     */
    override val padding: OwnedVar<KView, Margin> = OwnedVar(this, Var(nativeView.paddingMargin))
    override val margin: OwnedVar<KView, Margin> = OwnedVar(this, Var(Margin.ZERO))


    private val lifecycleCallbacks = Callbacks()
    override val isAttachedToWindow = Var(false)
    /**
     * True only while the view is attached and the display is in the foreground; losing either
     * makes it false.
     */
    private val areCallbacksActive = observe { isAttachedToWindow.get() && display.isInForeground }
    override val onClickCallbacks = mutableMapOf<String, suspend () -> Unit>()
    override var onBackPressedHasPriorityOverChildren = true
    override val beforeNavigateTo = mutableMapOf<Any?, suspend () -> Unit>()
    override val afterNavigateTo = mutableMapOf<Any?, suspend () -> Unit>()
    override val beforeNavigateAway = mutableMapOf<Any?, suspend () -> Unit>()
    override val afterNavigateAway = mutableMapOf<Any?, suspend () -> Unit>()
    override val afterAttachedToWindow = mutableMapOf<Any?, () -> Unit>()
    override val afterDetachedFromWindow = mutableMapOf<Any?, () -> Unit>()

    private val backgroundVar = Var<Drawing?>(null)
    override var background by backgroundVar

    private val currentBoundsInParentVar = Var(nativeView.locationInParent)
    override var currentBoundsInParent by currentBoundsInParentVar

    override val visible = Var(true)

    init {
        // Applied only on change, so the initial null is never written to the native background.
        if (!forceNativeBackground) backgroundVar.onChange { nativeView.background = it?.toDrawable() }
        // Hiding uses GONE, not INVISIBLE, so a hidden view takes no layout space.
        visible.onChange { nativeView.visibility = if (it) View.VISIBLE else View.GONE }
        nativeView.setTag(R.id.kview, this)
        // Replaces any layout params the native view already had.
        nativeView.layoutParams = frameLPWrapWrap
        if (installOnClickListener) nativeView.setOnClickListener { handleOnClick() }
        // Gives every wrapped view a real id, so androidId never returns NO_ID.
        if (nativeView.id == View.NO_ID) nativeView.id = View.generateViewId()

        // Resume runs before the attach hooks and the detach hooks run before pause, so hooks
        // always see active callbacks. This observer sits on lifecycleCallbacks rather than on
        // callbacks, which it pauses and resumes itself.
        areCallbacksActive.onChange(lifecycleCallbacks) {
            if (it) {
                callbacks.resume()
                for (f in afterAttachedToWindow.values) f()
            } else {
                for (f in afterDetachedFromWindow.values) f()
                callbacks.pause()
            }
        }
        padding.onChange {
            nativeView.setPadding(left = it.left, top = it.top, right = it.right, bottom = it.bottom)
        }
        nativeView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            try {
                // Ambient callbacks are held while the bounds update during layout; finally
                // guarantees they are released even if reading locationInParent throws.
                ObsAmbient.pauseCallbacks()
                currentBoundsInParent = nativeView.locationInParent
            } finally {
                ObsAmbient.unpauseCallbacks()
            }
        }
        // These events are the only writers of isAttachedToWindow, which feeds areCallbacksActive.
        nativeView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                isAttachedToWindow %= true
            }

            override fun onViewDetachedFromWindow(v: View) {
                isAttachedToWindow %= false
            }
        })
    }

    override var androidId: Int
        get() = nativeView.id
        set(value) {
            nativeView.id = value
        }
    override val logName: String
        get() = viewName ?: "${this::class.simpleName}(${System.identityHashCode(this)})"

    override fun toString() = logName

    /**
     * Reads the native state directly instead of the isAttachedToWindow Var.
     */
    override val isShown: Boolean
        get() = nativeView.isAttachedToWindow

    /**
     * Only the default color of the foreground tint list is read back; setting null clears the
     * tint.
     */
    override var tint: Color?
        get() = nativeView.foregroundTintList?.defaultColor?.let { Color.ofArgb(it) }
        set(value) {
            nativeView.foregroundTintList = value?.let { ColorStateList.valueOf(it.argb) }
        }

    override fun intrinsicHeight(width: Float?): Float? {
        // A width of 120.7 becomes an exact spec of 120 and the height is left unconstrained.
        // Measuring overwrites the view's stored measured size.
        nativeView.measure(width?.let { View.MeasureSpec.makeMeasureSpec(it.toInt(), View.MeasureSpec.EXACTLY) } ?: unspecifiedMeasureSpec, unspecifiedMeasureSpec)
        return nativeView.measuredHeight.toFloat()
    }

    override fun intrinsicWidth(height: Float?): Float? {
        nativeView.measure(unspecifiedMeasureSpec, height?.let { View.MeasureSpec.makeMeasureSpec(it.toInt(), View.MeasureSpec.EXACTLY) } ?: unspecifiedMeasureSpec)
        return nativeView.measuredWidth.toFloat()
    }

    override val currentAbsoluteBounds get() = nativeView.locationOnDisplay

    /**
     * Taken from the bounds stored at the last layout, not from a fresh measure.
     */
    override val currentHeight get() = currentBoundsInParent.height
    override val currentWidth get() = currentBoundsInParent.width

    override var alpha
        get() = nativeView.alpha
        set(value) {
            nativeView.alpha = value
        }

    /**
     * Wraps the snapshot bitmap in a new AndroidDrawingView on the same display that shows a
     * Drawing named "Snapshot".
     */
    override fun takeSnapshot(size: Size2D?): AndroidDrawingView =
        BitmapDrawable(nativeView.resources, nativeView.takeSnapshot(size)).toDrawing("Snapshot").let { AndroidDrawingView(display).apply { drawing(it) } }

    override var rotationX
        get() = nativeView.rotationX
        set(value) {
            nativeView.rotationX = value
        }
    override var rotationY
        get() = nativeView.rotationY
        set(value) {
            nativeView.rotationY = value
        }
    /**
     * Z rotation is the native in-plane rotation property.
     */
    override var rotationZ
        get() = nativeView.rotation
        set(value) {
            nativeView.rotation = value
        }

    override var translationX
        get() = nativeView.translationX
        set(value) {
            nativeView.translationX = value
        }
    override var translationY
        get() = nativeView.translationY
        set(value) {
            nativeView.translationY = value
        }


    override var scaleX
        get() = nativeView.scaleX
        set(value) {
            nativeView.scaleX = value
        }
    override var scaleY
        get() = nativeView.scaleY
        set(value) {
            nativeView.scaleY = value
        }

    /**
     * Invalidation is only requested on this view; with recursive set, layout is requested on this
     * view and on every descendant.
     */
    override fun requestRedraw(recursive: Boolean) {
        nativeView.invalidate()
        if (recursive)
            for (child in nativeView.depthFirstChildren(includeSelf = true))
                child.requestLayout()
        else
            nativeView.requestLayout()
    }

    /**
     * Fails with ClassCastException if the display does not implement Animator.
     */
    override val animator get() = display as Animator
    override val parent: KView?
        get() = generateSequence(nativeView.parentView) { it.parentView }.mapNotNull { it.kViewOrNull }.firstOrNull()
    override val children: List<KView>
        get() = (nativeView as? ViewGroup)?.let { ChildIterator(it) }?.asSequence()?.mapNotNull { it.kViewOrNull }?.toList() ?: listOf()
}
