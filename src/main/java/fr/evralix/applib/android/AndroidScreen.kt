/*
 * Adapts an AppCompatActivity to the BaseScreen contract: it tracks frame time, measures text,
 * keeps the safe area, colours the system bars, and shows dialogs, toasts and shake reactions.
 * Building the object starts everything at once: the init block starts the Choreographer frame
 * loop, registers a shake detector and installs a global layout listener that rewrites safeArea on
 * every layout pass. Text measurement goes through getIntrinsicTextLayout, which caches
 * StaticLayouts. sizeOf, minWidthFor, fontHeight and getSizeAdjustedTextLayout all search or
 * measure on top of it, each with its own map cache that this class never clears.
 */
package fr.evralix.applib.android

import android.hardware.SensorManager
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.DisplayMetrics
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.squareup.seismic.ShakeDetector
import fr.evralix.applib.ActionSheet
import fr.evralix.applib.Animation
import fr.evralix.applib.BaseScreen
import fr.evralix.applib.Font
import fr.evralix.applib.StdInterpolator
import fr.evralix.applib.Text
import fr.evralix.applib.android.views.AndroidDateTimePickerDialog
import fr.evralix.applib.android.views.AndroidDrawingView
import fr.evralix.applib.android.views.AndroidSceneView
import fr.evralix.applib.android.views.CodeBasedLayout
import fr.evralix.applib.android.views.showAndroidActionSheet
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.launchUI
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.Callbacks
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.px
import fr.evralix.stdlib.ui.HGravity
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers

/**
 * Also acts as the ShakeDetector listener, so hearShake is called from the detector started in
 * init.
 */
class AndroidScreen(val activity: AppCompatActivity, val typefaceManager: TypefaceManager, override val callbacks: Callbacks): BaseScreen(), ShakeDetector.Listener {
    private var inForeground = false
    /**
     * blockUserInput adds one to this counter and restoreUserInput takes one away. Input counts as
     * allowed only at exactly zero, so every block must be paired with one restore.
     */
    private var userInputVetos = 0

    /**
     * Both this plain value and frameNanosVar are written together in doFrame. Code that reads
     * frameNanos goes through the Var, while this field is read directly.
     */
    override var frameNanosNotObservable = System.nanoTime(); private set
    override val frameNanos: Long get() = frameNanosVar()
    private val frameNanosVar = Var(frameNanosNotObservable).apply { isSilent = true }
    override val isInForeground get() = inForeground
    private val choreographer = Choreographer.getInstance()
    /**
     * Only a change from false to true posts a frame callback. The callback re-posts itself while
     * the screen is in the foreground, so setting false ends the loop at the next frame.
     */
    fun setInForeground(value: Boolean) {
        val firstTime = !inForeground && value
        inForeground = value
        if (firstTime) {
            logger.debug("Starting choreographer")
            choreographer.postFrameCallback(object: Choreographer.FrameCallback {
                // The timestamp is still recorded on the final frame, when the loop is stopping.
                override fun doFrame(frameTimeNanos: Long) {
                    if (isInForeground)
                        choreographer.postFrameCallback(this)
                    else
                        logger.debug("Stopping choreographer")
                    frameNanosNotObservable = frameTimeNanos
                    frameNanosVar.remAssign(frameTimeNanos)
                }
            })
        }
    }

    private val imm = activity.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
    /**
     * Display metrics are read once at construction and are not refreshed afterwards.
     */
    val androidMetrics = DisplayMetrics().apply { activity.windowManager.defaultDisplay.getMetrics(this) }
    /**
     * The first safe area reserves only the status bar height, taken from the system dimen
     * resource or 25 dp when that resource id is 0. The layout listener in init later replaces it.
     */
    private val safeAreaVar = Var(run {
        val statusBarId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (statusBarId == 0) 25.dp else activity.resources.getDimensionPixelSize(statusBarId).px
        Rect(0f, statusBarHeight, 0f, 0f)
    })
    override var safeArea by safeAreaVar
    override var background
        get() = activity.window.decorView.background.let { (it as? DrawingDrawable)?.drawing }
        set(value) { activity.window.decorView.background = value?.toDrawable(this) }

    val screenView = AndroidSceneView(this, AndroidDrawingView(this, Drawing("*EMPTY*") {}, Var(false))).apply {
        nativeView.apply {
            // The camera distance scales with density, so 3D rotations look the same across screen
            // densities.
            cameraDistance = androidMetrics.density * 8000f
            isDrawingCacheEnabled = true
            fitsSystemWindows = true
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            isFocusable = true
            isFocusableInTouchMode = true
        }
        viewName = "*ROOT*"
    }
    private val textPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply { density = androidMetrics.density }

    fun clearFocus() {
        screenView.view.requestFocus()
        hideKeyboard()
    }

    /**
     * Width and height start at the full display size in pixels. resize overrides them and sets
     * the root view's layout size, rounded to whole pixels.
     */
    override var width = androidMetrics.widthPixels.toFloat()
    override var height = androidMetrics.heightPixels.toFloat()
    override val root: AndroidSceneView get() = screenView
    fun resize(width: Float, height: Float) {
        screenView.view.layoutParams = FrameLayout.LayoutParams(width.roundToInt(), height.roundToInt())
        this.width = width
        this.height = height
    }

    /**
     * The key holds the integer width after normalisation, so widths 100.2 and 100.9 share one
     * entry at 101.
     */
    private val intrinsicTextLayouts = mutableMapOf<Triple<Text, Int, HGravity>, StaticLayout>()

    override fun sizeOf(text: Text, width: Float) = getIntrinsicTextLayout(text, width, HGravity.LEFT).size

    private val minWidthsCache = mutableMapOf<Pair<Text, Float>, Size2D>()
    override fun minWidthFor(text: Text, maxHeight: Float): Size2D {
        // Binary search for the narrowest width whose layout still fits in maxHeight
        return minWidthsCache.getOrPut(text to maxHeight) {
            // Starts from the unconstrained layout as the widest candidate that fits. The loop
            // halves the gap until it is 10 px or less. For an unconstrained width of 200, it
            // first tries 100: if that layout is taller than maxHeight, low becomes 100, otherwise
            // 100 becomes the new high. If no narrower width fits, the unconstrained size is
            // returned.
            var high = sizeOf(text, Float.POSITIVE_INFINITY)
            var low = 0f
            var highWidth = high.width
            while (highWidth - low > 10f) {
                val value = (highWidth + low)/2
                val valueSize = sizeOf(text, value)
                if (valueSize.height > maxHeight)
                    low = value
                else {
                    highWidth = value
                    high = valueSize
                }
            }
            high
        }
    }

    private val fontHeightsCache = mutableMapOf<Font, Float>()
    /**
     * A font's height is the measured height of a single "A" at unlimited width, computed once per
     * font.
     */
    private val fontHeights: (Font) -> Float = { font -> fontHeightsCache.getOrPut(font) { sizeOf(Text("A", font)).height } }
    override fun fontHeight(font: Font): Float {
        return fontHeights(font)
    }

    fun getIntrinsicTextLayout(text: Text, width: Float, gravity: HGravity): StaticLayout {
        // Infinite or NaN widths become 1000000, negative widths become 0, and other widths round
        // up. This keeps the layout width a valid non-negative int.
        val w = when {
            width.isInfinite() || width.isNaN() -> 1000000
            width < 0 -> 0
            else -> ceil(width).toInt()
        }
        return intrinsicTextLayouts.getOrPut(Triple(text, w, gravity)) {
            val textSpan = text.toSpanned(this)
            val gravity2 = when (gravity) {
                HGravity.LEFT -> Layout.Alignment.ALIGN_NORMAL
                HGravity.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
                HGravity.HCENTER -> Layout.Alignment.ALIGN_CENTER
            }
            // lineSpacing is passed as additive extra space per line, with a multiplier of 1.
            val translationPadding = text.lineSpacing
            // API 23 and later use the builder, which also turns hyphenation off. Older levels use
            // the constructor with the same alignment, spacing and padding.
            if (Build.VERSION.SDK_INT >= 23) {
                StaticLayout.Builder.obtain(textSpan, 0, textSpan.length, textPaint, w).setLineSpacing(translationPadding, 1f).setIncludePad(true).setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE).setAlignment(gravity2).build()
            } else {
                StaticLayout(textSpan, textPaint, w, gravity2, 1f, translationPadding, true)
            }
        }
    }

    /**
     * Dark mode means the light-status-bar flag is clear. Below API 21 the getter always returns
     * false.
     */
    override var darkMode: Boolean
        get() = Build.VERSION.SDK_INT >= 21 && !((screenView.nativeView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0)
        set(value) {
            // The setter makes both bars transparent and asks for light bar content when dark mode
            // is off.
            setStatusBarColor(Color.transparent, !value)
            setNavigationBarColor(Color.transparent, !value)
        }

    fun setStatusBarColor(color: Color, isLightColor: Boolean) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.window.statusBarColor = color.argb
            // Sets or clears only the light-status-bar bit and keeps the other visibility flags.
            screenView.nativeView.systemUiVisibility = screenView.nativeView.systemUiVisibility.let { if (isLightColor) it or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else it and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() }
        }
    }

    fun setNavigationBarColor(color: Color, isLightColor: Boolean) {
        // The navigation bar is changed only on API 26 and later. On older levels this call does
        // nothing.
        if (Build.VERSION.SDK_INT >= 26) {
            activity.window.navigationBarColor = color.argb
            screenView.nativeView.systemUiVisibility = screenView.nativeView.systemUiVisibility.let { if (isLightColor) it or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR else it and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv() }
        }
    }

    init {
        setInForeground(true)
        val sensorService = ContextCompat.getSystemService(activity, SensorManager::class.java)
        if (sensorService == null) logger.debug("Failed to find service ${SensorManager::class.java}")
        // Without a SensorManager no shake detector runs, so hearShake is never triggered. The
        // detector is stopped when the activity is destroyed.
        sensorService?.let {
            val shakeDetector = ShakeDetector(this)
            shakeDetector.start(it)
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) shakeDetector.stop()
            })
        }

        val contentView = activity.getWindow().decorView
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = android.graphics.Rect()
                val window = activity.window
                val contentView = window.decorView
                contentView.getWindowVisibleDisplayFrame(r)
                // When the stable bottom inset is smaller than the top inset, extra bottom space
                // is subtracted. Top 24 and bottom 0 give 24 × 1.6 = 38.4. Top 24 and bottom 12
                // give 12 + 12 × (12/24) = 18. Otherwise nothing is subtracted.
                val bottomCushion = try {
                    val windowInsets = contentView.rootWindowInsets
                    if (windowInsets.stableInsetBottom < windowInsets.stableInsetTop) {
                        if (windowInsets.stableInsetBottom == 0) windowInsets.stableInsetTop*1.6f else windowInsets.stableInsetBottom+windowInsets.stableInsetBottom*(windowInsets.stableInsetBottom.toFloat()/windowInsets.stableInsetTop)
                    } else 0f //TODO: Heuristic ok?
                } catch (ex: NoSuchMethodError) {
                    0f
                }
                // The visible display frame is shifted by the decor view's position. Only its
                // bottom edge is reduced by the cushion.
                safeArea = Rect(contentView.left + r.left.toFloat(), contentView.top + r.top.toFloat(), contentView.left + r.right.toFloat(), contentView.top + r.bottom.toFloat() - bottomCushion)
            }
        })
    }

    /**
     * Keyed by text and target size only, not gravity. A later call with another gravity for the
     * same text and size gets the first cached layout.
     */
    private val autoResizeTextRatio = mutableMapOf<Pair<Text, Size2D>, StaticLayout>()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + animJob
    /**
     * Bisects a zoom ratio in [0, 1], where low is the largest ratio seen to fit within
     * size.height. The loop stops once the largest font size moves by less than 1 between steps.
     * If zoom scales font sizes proportionally, a 40 px maximum moves by 20, 10, 5, 2.5, 1.25 and
     * then 0.625, so it stops after six steps.
     */
    fun getSizeAdjustedTextLayout(text: Text, size: Size2D, gravity: HGravity): StaticLayout {
        return autoResizeTextRatio.getOrPut(text to size) {
            var prevMaxFontSize = text.maxFontSize
            var low = 0f
            var high = 1f
            while (true) {
                val ratio = (low+high)/2
                val zoomedText = text.zoom(ratio)
                val actualSize = getIntrinsicTextLayout(zoomedText, size.width, gravity).size
                val maxFontSize = zoomedText.maxFontSize
                if (actualSize.height <= size.height) {
                    low = ratio
                } else {
                    high = ratio
                }
                if (abs(prevMaxFontSize-maxFontSize) < 1) {
                    break
                }
                prevMaxFontSize = maxFontSize
            }
            // Builds the layout for low, the last ratio known to fit, rather than for the last
            // ratio tried.
            getIntrinsicTextLayout(text.zoom(low), size.width, gravity)
        }
    }

    override fun toast(message: String, longShow: Boolean) { Toast.makeText(activity, message, if (longShow) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show() }

    override fun hideKeyboard() {
        // Hides the keyboard using the root view's window token, then clears focus from whichever
        // view holds it.
        imm.hideSoftInputFromWindow(root.nativeView.windowToken, 0)
        activity.currentFocus?.clearFocus()
    }

    override fun animate(duration: Duration, from: Float, to: Float, interpolator: StdInterpolator, onFrame: (Float) -> Unit): Animation { //TODO: replace by Animation::ratio {frameNanos}
        return AndroidAnimation(duration, from, to, interpolator, onFrame)
    }

    override fun blockUserInput() {
        ++userInputVetos
    }
    override fun restoreUserInput() {
        --userInputVetos
    }
    override val userInputAllowed get() = userInputVetos == 0

    /**
     * OK dismisses the dialog without the cancel listener and resumes true. Cancel, Back and
     * touching outside all go through cancel and resume false, so the continuation is resumed only
     * once.
     */
    override suspend fun showQuestionDialog(title: String, question: String, ok: String, cancel: String, important: Boolean): Boolean {
        return suspendCoroutine { cont ->
            AlertDialog.Builder(activity)
                .setCancelable(true)
                .setTitle(title)
                .setMessage(question)
                .setPositiveButton(ok) { dialog, _ -> dialog.dismiss(); cont.resume(true) }
                .setNegativeButton(cancel) { dialog, _ -> dialog.cancel() }
                .setOnCancelListener { cont.resume(false) }
                .create().apply { setCanceledOnTouchOutside(true) }.show()
        }
    }
    /**
     * Runs on the UI coroutine. It acts only when user input is allowed and the screen is not
     * locked.
     */
    override fun hearShake() {
        // TODO: No, we need to send these only to screens that care about them, only causing the animations that we want to cause.
        logger.debug("Heard a shake")
        launchUI {
            if (userInputAllowed && !isScreenLocked(activity)) {
                // Walks the native view tree depth-first and invokes only the first
                // onShakeCallback found.
                depthFirstChildren(root.nativeView).mapNotNull { it.kViewOrNull?.onShakeCallback }.firstOrNull()?.invoke()
            }
        }
    }

    override fun showActionSheet(actionSheet: ActionSheet) { showAndroidActionSheet(this, actionSheet) }

    override suspend fun showDateTimePickerDialog(range: ZonedDateTime.Range, initial: ZonedDateTime): ZonedDateTime {
        return AndroidDateTimePickerDialog(this).show(range, initial)
    }

    /**
     * Sets up the same view properties as the root native view above.
     */
    private inner class ScreenLayout: CodeBasedLayout(this@AndroidScreen, {}) {
        init {
            cameraDistance = androidMetrics.density * 8000f
            isDrawingCacheEnabled = true
            fitsSystemWindows = true
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            isFocusable = true
            isFocusableInTouchMode = true
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // The measuring logic assumes both specs are AT_MOST and always takes the full size
            // offered.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.AT_MOST) assertionFailed("ScreenLayout's design assumes only AT_MOST MeasureSpecs")
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) assertionFailed("ScreenLayout's design assumes only AT_MOST MeasureSpecs")
            val widthSize = MeasureSpec.getSize(widthMeasureSpec)
            val heightSize = MeasureSpec.getSize(heightMeasureSpec)

            // The screen adopts the measured size only while its width is negative. A positive
            // width set by construction or resize is kept.
            if (this@AndroidScreen.width < 0f) {
                this@AndroidScreen.width = widthSize.toFloat()
                this@AndroidScreen.height = heightSize.toFloat()
            }
            setMeasuredDimension(widthSize, heightSize)
        }
    }
}
