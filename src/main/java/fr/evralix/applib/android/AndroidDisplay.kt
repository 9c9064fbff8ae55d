/*
 * Connects one Android activity to the shared BaseDisplay abstraction. It hosts the root scene
 * view and mirrors window insets (size, keyboard, status bar) into observable properties from a
 * global layout listener. It also handles system bar colours, user-input blocking, shake handling,
 * suspending dialogs and pickers. The host must call onResume and onPause in pairs: they start and
 * stop the shake detector and switch isInForeground and the shared callbacks. Shake bursts are
 * counted across the object's whole life, and a suspected sensor bug turns shaking off through a
 * persisted flag.
 */
package fr.evralix.applib.android

import android.content.DialogInterface
import android.hardware.SensorManager
import android.util.DisplayMetrics
import android.view.Choreographer
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.squareup.seismic.ShakeDetector
import fr.evralix.android.KwitActivity
import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.uicommons.modifiers.KwitToastPosition
import fr.evralix.android.uicommons.modifiers.ToastManager
import fr.evralix.app.ui.themes.background
import fr.evralix.applib.ActionSheet
import fr.evralix.applib.Animation
import fr.evralix.applib.BaseDisplay
import fr.evralix.applib.StdInterpolator
import fr.evralix.applib.android.views.AndroidDateTimePickerDialog
import fr.evralix.applib.android.views.AndroidDrawingView
import fr.evralix.applib.android.views.AndroidLocalDatePickerDialog
import fr.evralix.applib.android.views.AndroidSceneView
import fr.evralix.applib.android.views.AndroidTimeOfDayPicker
import fr.evralix.applib.android.views.showAndroidActionSheet
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.jetpackcompose.toMarkdownString
import fr.evralix.model.ThemeId
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.TimeOfDay
import fr.evralix.stdlib.TimeZone
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.launchMain
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.obs.Callbacks
import fr.evralix.stdlib.obs.ObsAmbient
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.structures.KVStore
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.math.roundToInt

/**
 * Implements ShakeDetector.Listener so that the detector started in onResume calls hearShake on
 * this object.
 */
class AndroidDisplay(
    override val activity: KwitActivity,
    @JvmField val typefaceManager: TypefaceManager,
    override val callbacks: Callbacks,
    kvStore: KVStore,
) : BaseDisplay(), ShakeDetector.Listener {

    // Used to detect bursts of shakes, which probably come from a detection bug
    private var firstShakeDate: Instant? = null
    /**
     * Total shakes heard since construction; it is never reset, so the 8th and 100th shakes each
     * trigger their check only once.
     */
    private var shakeCount = 0
    /**
     * Nesting counter: every blockUserInput needs a matching restoreUserInput before input is
     * allowed again.
     */
    private var userInputVetos = 0

    /**
     * Choreographer.getInstance is bound to the calling thread's Looper, so this object must be
     * built on the main thread for frame callbacks to arrive there.
     */
    private val choreographer = Choreographer.getInstance()!!
    private val shakeDetector = ShakeDetector(this)
    override var aboutToGoToTheForeground: MutableMap<String, () -> Unit> = mutableMapOf()
    override var isInForeground: Boolean by Var(false)
        private set
    override var navigationBarHeight: Float by Var(0f)
    override var statusBarAbsoluteBottom: Float by Var(0f)
    override var keyboardAbsoluteTop: Float by Var(0f)
    override var keyboardVisible: Boolean by Var(false)

    /**
     * The listener reads displayView only when a layout happens, after construction, so it does
     * not matter that displayView is declared below this block.
     */
    init {
        // Register global layout listener to track keyboard and other window insets
        activity.decorView.viewTreeObserver.addOnGlobalLayoutListener {
            val nativeView = displayView.view
            // Before the view is attached there are no root insets, and that layout pass is
            // skipped.
            val insets = ViewCompat.getRootWindowInsets(nativeView) ?: return@addOnGlobalLayoutListener
            val bars = insets.getInsets(
                WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.statusBars()
            )
            // Callbacks are paused while the values are updated
            try {
                ObsAmbient.pauseCallbacks()
                height = nativeView.height.toFloat()
                width = nativeView.width.toFloat()
                keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
                // Combining the keyboard and navigation bar types makes the bottom inset the
                // larger of the two: decor bottom 2400 with a 900 px keyboard gives 1500, and with
                // the keyboard hidden and a 48 px bar it gives 2352.
                keyboardAbsoluteTop = (activity.decorView.bottom - bars.bottom).toFloat()
                statusBarAbsoluteBottom = bars.top.toFloat()
            } finally {
                // The finally block makes sure callbacks are unpaused even if reading the view
                // throws; otherwise observers would stay silenced.
                ObsAmbient.unpauseCallbacks()
            }
        }
    }

    override val root: AndroidSceneView get() = displayView

    @JvmField
    val androidMetrics = DisplayMetrics().also { activity.windowManager.defaultDisplay.getMetrics(it) }
    // WARNING: width and height GET FILLED IN when parent (android) performs layout. Don't read them before that
    @JvmField
    val displayView = AndroidSceneView(this, AndroidDrawingView(this)).apply {
        // The camera distance is scaled by screen density so 3D view rotations keep the same
        // perspective across screens: density 2.75 gives 22000.
        nativeView.cameraDistance = 8000f * androidMetrics.density
        nativeView.isDrawingCacheEnabled = true
        nativeView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The root must be focusable so that clearFocus can pull focus away from text fields onto
        // it.
        nativeView.isFocusable = true
        nativeView.isFocusableInTouchMode = true
        viewName = "*ROOT*"
    }
    override val navigationManager = NavigationManager(null, displayView)
    private val wicc = WindowInsetsControllerCompat(activity.window, root.nativeView)
    /**
     * Stays at -1 until the first layout or a call to resize sets it.
     */
    override var width = -1f
    override var height = -1f


    override val coroutineContext: CoroutineContext = Dispatchers.Main + animJob
    /**
     * The flag is persisted; a null value is treated as enabled because the code only compares it
     * against false.
     */
    private val shakeEnabled = kvStore.boolean("shakeEnabled")
    @JvmField
    var onProbableShakeBug: (Int) -> Unit = {}

    /**
     * If no SensorManager is available, shake detection is skipped and logged, but the display is
     * still marked as in the foreground.
     */
    fun onResume() {
        // Detect device shake
        ContextCompat.getSystemService(activity, SensorManager::class.java)?.also { shakeDetector.start(it, SensorManager.SENSOR_DELAY_GAME) } ?: run {
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Failed to find service ${SensorManager::class.java}", null)
        }

        // Signal change
        isInForeground = true
        callbacks.resume()
    }

    fun onPause() {
        // Un-detect device shake
        shakeDetector.stop()

        // Signal change
        isInForeground = false
        callbacks.pause()
    }

    /**
     * Only a background set as a DrawingDrawable reads back as a Drawing; any other drawable, or
     * none, reads as null.
     */
    override var background: Drawing?
        get() = (activity.window.decorView.background as? DrawingDrawable)?.drawing
        set(value) {
            activity.window.decorView.background = value?.toDrawable()
        }

    override fun blockUserInput() {
        userInputVetos++
    }

    override fun restoreUserInput() {
        userInputVetos--
    }

    override val userInputAllowed: Boolean get() = userInputVetos == 0

    /**
     * Focus goes to the root first so that the focused field gives it up, then the keyboard is
     * hidden.
     */
    fun clearFocus() {
        displayView.view.requestFocus()
        hideKeyboard()
    }

    /** Changes the dimensions of the DisplayView. */
    fun resize(width: Float, height: Float) {
        // Pixel sizes are rounded (100.6 becomes 101). width and height are set right away, and
        // the next layout pass overwrites them with the measured size.
        displayView.view.layoutParams = FrameLayout.LayoutParams(width.roundToInt(), height.roundToInt())
        this.width = width
        this.height = height
    }

    /**
     * Only ThemeId.clear gets white bars with dark icons. Other themes get an almost transparent
     * dark status bar, a transparent navigation bar and light icons.
     */
    override fun applyTheme(themeId: ThemeId) {
        val lightTheme = themeId == ThemeId.clear
        setStatusBarColor(if (lightTheme) Color.white else Color.ofArgb(0x06000000L), lightTheme)
        setNavigationBarColor(if (lightTheme) Color.white else Color.transparent, lightTheme)
        background = themeId.background
    }

    fun setStatusBarColor(color: Color, isLightColor: Boolean) {
        // true asks for dark system icons, suited to a light bar colour.
        wicc.isAppearanceLightStatusBars = isLightColor
        activity.window.statusBarColor = color.argb
    }

    fun setNavigationBarColor(color: Color, isLightColor: Boolean) {
        wicc.isAppearanceLightNavigationBars = isLightColor
        activity.window.navigationBarColor = color.argb
    }

    override fun toast(message: String, longShow: Boolean, title: String?, position: KwitToastPosition, duration: Duration) {
        // The toast is attached to the root view and always uses the same user icon.
        ToastManager.showToast(root.nativeView, title, message, R.drawable.toast_user, position, duration)
    }

    override fun hideKeyboard() {
        wicc.hide(WindowInsetsCompat.Type.ime())
        activity.currentFocus?.clearFocus()
    }

    override fun runOnNextFrame(action: (Long) -> Unit) {
        // The action runs once, on the next frame, and gets the frame time in nanoseconds.
        choreographer.postFrameCallback { action(it) }
    }

    /**
     * Resumes with true for the positive button, false for the negative one and null when
     * dismissed by back or an outside touch. The isActive checks stop a second resume after
     * cancellation.
     */
    override suspend fun showQuestionDialog(title: String, question: String, ok: String, cancel: String, traumaticChoice: Boolean): Boolean? = suspendCancellableCoroutine { cc ->
        val dialog = AlertDialog.Builder(activity)
            .setCancelable(true)
            .setTitle(title.toMarkdownString(KwitSpannedStringListener()))
            .setMessage(question.toMarkdownString(KwitSpannedStringListener()))
            .setPositiveButton(ok) { dialog, _ -> dialog.dismiss(); if (cc.isActive) cc.resume(true) }
            .setNegativeButton(cancel) { dialog, _ -> dialog.dismiss(); if (cc.isActive) cc.resume(false) }
            .setOnCancelListener {
                if (cc.isActive) cc.resume(null)
            }
            .create()
        dialog.setCanceledOnTouchOutside(true)
        // The dialog's views must exist before getButton can return the buttons whose colours are
        // set below.
        dialog.create()
        /* Set the colors of the button texts. */
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor((if (traumaticChoice) KwitColors.primaryRed else KwitColors.primaryWhite).toArgb())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(KwitColors.primaryWhite.toArgb())
        dialog.show()
        return@suspendCancellableCoroutine
    }

    /**
     * Both the button and a cancel resume with Unit, so the caller only learns that the dialog
     * closed.
     */
    override suspend fun showInfoDialogAndAwaitClose(title: CharSequence, text: CharSequence, buttonText: CharSequence): Unit = suspendCancellableCoroutine { cc ->
        val dialog = AlertDialog.Builder(activity)
            .setCancelable(true)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(buttonText) { dialog, _ ->
                dialog.dismiss()
                if (cc.isActive) cc.resume(Unit)
            }
            .setOnCancelListener {
                if (cc.isActive) cc.resume(Unit)
            }
            .create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        return@suspendCancellableCoroutine
    }

    override fun hearShake() {
        if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Heard a shake", null)
        // The burst check runs before the enabled check, so shakes keep being counted while
        // shaking is turned off.
        disableShakeIfGoingCrazy()
        if (shakeEnabled.get() == false) return
        // Handling moves to the main thread, where the view tree is walked and user input is
        // checked.
        launchMain {
            if (userInputAllowed && activity.isPhoneLocked == false) {
                // Find first kview with a non-null callback.
                root.nativeView.depthFirstChildren(true)
                    .mapNotNull { it.kViewOrNull?.onShakeCallback }
                    .firstOrNull()
                    ?.invoke()
            }
        }
    }

    /**
     * Trace: the first shake records its time. If the 8th shake comes 5 s later, 5 < 7, so shaking
     * is turned off and 8 is reported. If it comes 9 s later, nothing happens and the window is
     * never checked again. The 100th shake is reported whatever the timing.
     */
    private fun disableShakeIfGoingCrazy() {
        // Disables shaking when 8 shakes are heard within 7 seconds, and reports it; also reports at 100 shakes.
        val fsd = firstShakeDate // Local copy for smart cast
        shakeCount++
        if (fsd == null) firstShakeDate = Instant.now()
        else if (shakeCount == 8) {
            val now = Instant.now()
            val isWithin7Seconds = (fsd..now).asSeconds < 7
            // The check against false avoids turning off and reporting again when the user or an
            // earlier burst already disabled shaking.
            if (isWithin7Seconds && shakeEnabled.get() != false) {
                shakeEnabled.set(false)
                onProbableShakeBug(shakeCount)
            }
        } else if (shakeCount == 100) {
            onProbableShakeBug(shakeCount)
        }
    }

    override fun showActionSheet(actionSheet: ActionSheet) {
        showAndroidActionSheet(actionSheet)
    }

    /**
     * Each call builds a new picker bound to this display and suspends until that picker's show
     * returns.
     */
    override suspend fun showDateTimePickerDialog(range: ZonedDateTime.Range, initial: ZonedDateTime): ZonedDateTime? = AndroidDateTimePickerDialog(this).show(range, initial)
    override suspend fun showTimeOfDayPickerDialog(range: TimeOfDay.Range?, initial: TimeOfDay): TimeOfDay? = AndroidTimeOfDayPicker(this).show(range, initial)
    override suspend fun showLocalDatePickerDialog(range: LocalDate.Range, initial: LocalDate, timeZone: TimeZone): LocalDate? = AndroidLocalDatePickerDialog(this).show(range, initial, timeZone)

    /**
     * Returns a new AndroidAnimation built from the given parameters; parent and iterations are
     * passed through unchanged.
     */
    override fun animate(duration: Duration, from: Float, to: Float, interpolator: StdInterpolator, parent: Job?, iterations: Int, onFrame: (Float) -> Unit): Animation =
        AndroidAnimation(duration, from, to, interpolator, parent, iterations, onFrame)
}
