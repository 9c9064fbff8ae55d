/*
 * Builds the platform views that the shared KwitViewFactory asks for, each as an Android wrapper
 * created on androidDisplay and its activity. Lambdas for hint text, font, style and colour are
 * turned into observed values with observe before they are handed to the wrappers. Vertical
 * scrollables, web views and recycling lists all go through setupVerticalScrollbar, which gives
 * them a thin rounded thumb that stays hidden until the user really scrolls. The spinner builds
 * its own row views (with a lock icon for locked items) and draws its own arrow, whose tint
 * follows an observed colour.
 */
package fr.evralix.android.ui

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.app.i18n.getNextLabel
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitViewFactory
import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.LottieView
import fr.evralix.applib.Text
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.AndroidShimmer
import fr.evralix.applib.android.BaseDrawable
import fr.evralix.applib.android.setPadding
import fr.evralix.applib.android.views.AndroidCheckbox
import fr.evralix.applib.android.views.AndroidDialog
import fr.evralix.applib.android.views.AndroidDrawingView
import fr.evralix.applib.android.views.AndroidEditText
import fr.evralix.applib.android.views.AndroidLabel
import fr.evralix.applib.android.views.AndroidLayoutView
import fr.evralix.applib.android.views.AndroidLottieView
import fr.evralix.applib.android.views.AndroidPager
import fr.evralix.applib.android.views.AndroidRecyclingList
import fr.evralix.applib.android.views.AndroidSceneView
import fr.evralix.applib.android.views.AndroidScrollable
import fr.evralix.applib.android.views.AndroidSpinner
import fr.evralix.applib.android.views.AndroidSwitch
import fr.evralix.applib.android.views.AndroidVideoView
import fr.evralix.applib.android.views.AndroidWebView
import fr.evralix.applib.android.views.CodeBasedLayout
import fr.evralix.applib.bind
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.FillDrawing
import fr.evralix.applib.named
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.Checkbox
import fr.evralix.applib.views.Dialog
import fr.evralix.applib.views.DrawnButton
import fr.evralix.applib.views.DrawnLabel
import fr.evralix.applib.views.EditText
import fr.evralix.applib.views.InputType
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.Pager
import fr.evralix.applib.views.RecyclingList
import fr.evralix.applib.views.SceneView
import fr.evralix.applib.views.Scrollable
import fr.evralix.applib.views.Shimmer
import fr.evralix.applib.views.Spinner
import fr.evralix.applib.views.Switch
import fr.evralix.applib.views.VideoView
import fr.evralix.applib.views.WebView
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Point
import fr.evralix.stdlib.common.jvm.JvmLocale
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.onChange
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity

import kotlin.math.roundToInt

/**
 * Every native view created here uses the activity taken from androidDisplay as its context.
 */
class AndroidKwitViewFactory(deps: KwitUiDeps, val androidDisplay: AndroidDisplay) : KwitViewFactory(deps) {
    private val activity = androidDisplay.activity
    /**
     * The tint is the fixed palette green rather than a value from t.colors, so it does not change
     * with the theme.
     */
    override fun checkbox(checked: Var<Boolean>): Checkbox =
        AndroidCheckbox(androidDisplay, KwitPalette.kwitGreen.color, checked)

    /**
     * Hint and font are observed under named keys, so the field can update when they change;
     * locale must be a JvmLocale here, since the cast throws for any other type.
     */
    override fun editText(
        initialText: String,
        font: () -> Font,
        type: InputType,
        maxLength: Int,
        action: EditText.Action?,
        hGravity: HGravity,
        vGravity: VGravity,
        multiline: Boolean,
        floating: Boolean,
        minLines: Int?,
        hintText: () -> Text,
    ): EditText =
        AndroidEditText(
            androidDisplay,
            initialText,
            observe("editTextHint", hintText),
            observe("editTextFont", font),
            type,
            maxLength,
            hGravity,
            vGravity,
            multiline,
            floating,
            action,
            { it.getNextLabel() },
            (locale as JvmLocale).native,
            minLines,
        )

    /**
     * Returns the concrete AndroidDrawingView type; button passes ::image to DrawnButton as its
     * image source.
     */
    override fun image(): AndroidDrawingView = AndroidDrawingView(androidDisplay)
    /**
     * Labels that must shrink to fit are drawn by DrawnLabel using this factory; all others use
     * the native AndroidLabel.
     */
    override fun label(autoshrink: Boolean): Label = when {
        autoshrink -> DrawnLabel(this)
        else -> AndroidLabel(androidDisplay)
    }

    /**
     * The layout lambda is run by CodeBasedLayout against the activity, and the resulting view is
     * tagged with name through named.
     */
    override fun layoutView(
        name: String?,
        fillParentVertical: Boolean,
        fillParentHorizontal: Boolean,
        layout: LayoutFiller.() -> Unit,
    ): AndroidLayoutView =
        AndroidLayoutView(
            androidDisplay,
            CodeBasedLayout(activity, layout))
            .named(name)

    override fun sceneView(content: KView?): SceneView {
        return AndroidSceneView(androidDisplay, content)
    }

    override fun lottie(animationKey: String?, aspectFill: Boolean): LottieView = AndroidLottieView(androidDisplay, animationKey, aspectFill)

    /**
     * Pages arrive as Lazy values, so AndroidPager decides when each page view is actually built.
     */
    override fun pager(items: List<Lazy<KView>>, initialIndex: Int, orientation: Orientation, previewsPages: Boolean): Pager =
        AndroidPager(androidDisplay, items, initialIndex, orientation, previewsPages)

    /**
     * Only the vertical case gets the custom scrollbar; horizontal scrollables keep the platform
     * default.
     */
    override fun scrollable(view: KView, orientation: Orientation): Scrollable = when (orientation) {
        Orientation.horizontal -> AndroidScrollable.AndroidHorizontalScrollable(androidDisplay, view)
        Orientation.vertical -> {
            val scrollable = AndroidScrollable.AndroidVerticalScrollable(androidDisplay, view)
            scrollable.nativeView.setupVerticalScrollbar()
            scrollable
        }
    }

    /**
     * Restyles the native vertical scrollbar and hides it until a real scroll happens. Both
     * listeners share the isFirstScrollChange flag through the closure.
     */
    private fun android.view.View.setupVerticalScrollbar() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) return // Not available before API 29
        // Scrollbar width is 6dp; at 2.75 pixels per dp this is 16.5 px, which roundToInt makes
        // 17.
        val kwitScrollBarWidth = (6 * PX.pixelsPerDP).roundToInt()
        // The inside-overlay style draws the bar over the content without adding padding; the bar
        // starts fading 250 ms after scrolling stops and the fade lasts 300 ms.
        scrollBarStyle = android.view.View.SCROLLBARS_INSIDE_OVERLAY
        scrollBarDefaultDelayBeforeFade = 250
        scrollBarFadeDuration = 300
        isScrollbarFadingEnabled = true
        // With no track drawable, only the thumb is painted.
        verticalScrollbarTrackDrawable = null
        scrollBarSize = kwitScrollBarWidth
        // The colour is read from t.colors on every draw, so a theme change shows up on the next
        // redraw; alpha carries the fade level.
        verticalScrollbarThumbDrawable = object : BaseDrawable() {
            private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

            override fun draw(canvas: Canvas) {
                paint.color = t.colors.scrollbarThumb.argb
                paint.alpha = alpha
                val bounds = bounds
                // The thumb is drawn at half the scrollbar width with a radius equal to that half.
                // With 6dp that gives a 3dp-wide pill hugging the left edge of the bounds.
                canvas.drawRoundRect(
                    bounds.left.toFloat(),
                    bounds.top.toFloat(),
                    bounds.left + kwitScrollBarWidth / 2f,
                    bounds.bottom.toFloat(),
                    kwitScrollBarWidth / 2f,
                    kwitScrollBarWidth / 2f,
                    paint
                ) // Round semi-circle of 3dp radius
            }
        }
        // Starts hidden; only the scroll listener below turns it back on.
        isVerticalScrollBarEnabled = false
        var isFirstScrollChange = true
        addOnAttachStateChangeListener(
            object : View.OnAttachStateChangeListener {
                // Attaching resets the state, so a view that comes back into a window hides its
                // bar again and ignores its first scroll event.
                override fun onViewAttachedToWindow(v: View) {
                    isVerticalScrollBarEnabled = false
                    isFirstScrollChange = true
                }

                // Detaching applies the same reset as attaching.
                override fun onViewDetachedFromWindow(v: View) {
                    onViewAttachedToWindow(v)
                }
            },
        )
        // The first scroll event after a reset is ignored. After that the bar stays enabled until
        // the next attach or detach.
        setOnScrollChangeListener { _, _, _, _, _ ->
            if (isFirstScrollChange) isFirstScrollChange = false
            else isVerticalScrollBarEnabled = true // Show scrollbar only when there really is a scroll change, not simply insertion of elements in the list
        }
    }

    /**
     * Each call wraps a new native WebView created on the activity and gives it the custom
     * vertical scrollbar.
     */
    override fun webView(): WebView = AndroidWebView(androidDisplay, android.webkit.WebView(activity)).also {
        it.nativeView.setupVerticalScrollbar()
    }

    /**
     * The item list is observed under a named key, and the factories lambda chooses a row factory
     * for each item by calling it on that item.
     */
    override fun <T> recyclingList(
        items: Obs<List<T>>,
        factories: T.() -> RecyclingList.ListItemFactory<T>,
    ): AndroidRecyclingList<T> = AndroidRecyclingList(
        androidDisplay,
        RecyclerView(activity),
        observe("recyclerItems", items),
        factories,
    ).also {
        it.nativeView.setupVerticalScrollbar()
    }

    override fun dialog(content: KView, cancelMode: Dialog.CancelMode): Dialog = AndroidDialog(
        androidDisplay,
        cancelMode,
        content,
    )

    /**
     * The sheet closes on back or an outside tap. xmax is set to the display width before layout
     * runs and maxRight after it, so the content spans the full width whatever layout sets. The
     * background is bound to the theme's bottom-sheet colour.
     */
    override fun actionSheet(layout: LayoutFiller.() -> Unit): Dialog = AndroidDialog(
        androidDisplay,
        Dialog.CancelMode.onBackOrTouchOutside,
        AndroidLayoutView(androidDisplay, CodeBasedLayout(activity) { xmax = display.width; layout(); maxRight = display.width })
            .bind(KView::background) { FillDrawing(t.colors.bottomSheetBackground) },
        BottomSheetDialog(activity),
    )

    override fun shimmer(child: KView): Shimmer = AndroidShimmer(androidDisplay, child)

    override fun <T> spinner(
        items: List<T>,
        stringify: (T) -> String,
        selected: Var<T>,
        color: () -> Color,
        locked: (T) -> Boolean,
    ): Spinner<T> {
        // Dropdown mode shows the options as a list attached to the spinner, not as a dialog.
        val native = android.widget.Spinner(activity, android.widget.Spinner.MODE_DROPDOWN)
        val obsColor = observe(color)
        // The lambda builds the view for each option row.
        val spinner = AndroidSpinner(androidDisplay, native, items, selected, Var(locked)) { item, _ ->
            val isLocked: Boolean
            // isLocked and color are assigned inside the apply block but declared outside it, so
            // the following let block can reuse them for the lock icon.
            val color: Int
            TextView(activity).apply {
                text = stringify(item)
                isLocked = locked(item)
                // Locked options use 60% alpha of the adaptive dark gray; the icon is tinted with
                // the same colour.
                color = t.colors.get(KwitColors.primaryDarkGrayAdaptive).withAlpha(if (isLocked) 0.6f else 1f).argb
                setTextColor(color)
                // Padding is 20dp left and right and 10dp top and bottom.
                setPadding(h = 20 * PX.pixelsPerDP, v = 10 * PX.pixelsPerDP)
            }.let { view ->
                // If the option is locked, then display a lock on the right
                if (isLocked) {
                    // The row holds the text, a zero-size spacer with weight 1 that pushes the
                    // icon to the right, and a 16dp lock icon with margins of 50dp on the left and
                    // 20dp on the right.
                    LinearLayout(activity).apply {
                        orientation = LinearLayout.HORIZONTAL
                        addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                        addView(android.view.View(activity), LinearLayout.LayoutParams(0, 0, 1f))
                        addView(ImageView(activity).apply {
                            setImageResource(R.drawable.locked)
                            imageTintList = ColorStateList.valueOf(color)
                        }, LinearLayout.LayoutParams((16 * PX.pixelsPerDP).toInt(), (16 * PX.pixelsPerDP).toInt()).apply { setMargins((50 * PX.pixelsPerDP).toInt(), 0, (20 * PX.pixelsPerDP).toInt(), 0) })
                        setVerticalGravity(Gravity.CENTER_VERTICAL)
                        // Full parent width gives the spacer room to push the icon to the right
                        // edge.
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                }
                else view
            }.apply {
                // The background is applied to whichever view the let block returned, the plain
                // text or the lock row.
                setBackgroundColor(t.colors.spinnerBackgroundColor.argb)
            }
        }
        // Draws a downward arrow at the right edge. With s = 2.2dp the points are (r, mid−s),
        // (r−2s, mid+s) and (r−4s, mid−s), giving a shape 8.8dp wide and 4.4dp tall; at 2 pixels
        // per dp, s is 4.4 px.
        spinner.background = Drawing {
            val r = bounds.right
            val midY = bounds.centerY
            val sTriangle = PX.pixelsPerDP * 2.2f
            drawPolygon(
                arrayOf(
                    Point(r, midY - sTriangle),
                    Point(r - 2 * sTriangle, midY + sTriangle),
                    Point(r - 4 * sTriangle, midY - sTriangle),
                ), obsColor.get()
            )
        }
        // Colour changes update the spinner tint; the subscription is tied to spinner.callbacks.
        obsColor.onChange(spinner.callbacks) { spinner.tint = it }
        return spinner
    }

    /**
     * The button draws its image through this factory's image method.
     */
    override fun button(): Button = DrawnButton(::image)
    /**
     * The style is observed, so the switch can restyle itself when the lambda's result changes.
     */
    override fun switch(initialValue: Boolean, style: () -> Switch.Style): Switch = AndroidSwitch(androidDisplay, initialValue, observe(style))
    override fun videoPlayer(): VideoView = AndroidVideoView(androidDisplay)
}
