/*
 * Collects Kotlin extension helpers that connect Android views, contexts, bundles, intents, dates
 * and Compose to the app's own KView, geometry and color types. Most helpers are stateless
 * one-liners. There are three exceptions: a shared two-int buffer used to read screen positions, a
 * global running flag that keeps click actions started through onClick or runOnClick from
 * overlapping, and a mutable list of back callbacks that OnBack fills and empties as composables
 * enter and leave. KView helpers reach the Android view through the delegate chain: androidKView
 * casts ultimateDelegate, nativeView reads its view, and layoutAndTakeSnapshot measures, lays out
 * and draws that view into a bitmap. The value writers for Bundle, Intent and SharedPreferences
 * choose a put method from each value's runtime type.
 */
package fr.evralix.applib.android

import android.app.Activity
import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ComposePathEffect
import android.graphics.Paint
import android.graphics.PathEffect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.icu.number.Notation
import android.icu.number.NumberFormatter
import android.icu.number.Precision
import android.icu.text.MeasureFormat
import android.icu.text.NumberFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout

import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.IntSize
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import fr.evralix.android.uicommons.views.buttons.ScaleIndication
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.Display
import fr.evralix.applib.KView
import fr.evralix.applib.ProxyKView
import fr.evralix.applib.jetpackcompose.ComposedCustomView
import fr.evralix.applib.jetpackcompose.Markdown
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.Point
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.midpoint
import fr.evralix.stdlib.common.jvm.native
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.getRatio
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.extensions.mainScope
import fr.evralix.stdlib.structures.iterableOf
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity

import java.io.File
import java.io.FileNotFoundException
import java.io.Serializable
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Period
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.temporal.ChronoUnit
import java.util.Locale

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

val Context.inputMethodManager: InputMethodManager? get() = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

/**
 * Walks up the parent chain and returns the first ancestor that is a View, skipping ViewParent
 * objects that are not views. Returns null when the chain ends without one.
 */
val View.parentView: View? get() {
    var p = parent ?: return null
    while (true) {
        if (p is View) return p
        p = p.parent ?: return null
    }
}

/**
 * Maps the app's gravity enums onto Android Gravity flags and ORs them together, so LEFT with
 * VCENTER gives START or CENTER_VERTICAL. LEFT and RIGHT map to START and END, so they follow
 * layout direction.
 */
fun gravityOf(h: HGravity, v: VGravity): Int  {
    val horiz = when (h) {
        HGravity.LEFT -> Gravity.START
        HGravity.RIGHT -> Gravity.END
        HGravity.HCENTER -> Gravity.CENTER_HORIZONTAL
    }
    val vert = when (v) {
        VGravity.TOP -> Gravity.TOP
        VGravity.BOTTOM -> Gravity.BOTTOM
        VGravity.VCENTER -> Gravity.CENTER_VERTICAL
    }
    return horiz or vert
}

/**
 * Defaults cascade: all feeds h and v, which feed the four sides. So setPadding(all = 8f, top =
 * 0f) gives 8 on left, right and bottom and 0 on top. Each float is rounded to the nearest pixel.
 */
fun View.setPadding(all: Float = 0f, h: Float = all, v: Float = all, left: Float = h, top: Float = v, right: Float = h, bottom: Float = v) = setPadding(left.roundToInt(), top.roundToInt(), right.roundToInt(), bottom.roundToInt())
var View.padding: Margin
    get() = Margin(paddingLeft.toFloat(), paddingTop.toFloat(), paddingRight.toFloat(), paddingBottom.toFloat())
    set(value) = setPadding(value.left.roundToInt(), value.top.roundToInt(), value.right.roundToInt(), value.bottom.roundToInt())
inline fun <V: View> V.background(color: Color): V = apply {
    setBackgroundColor(color.argb)
}
/**
 * Returns null instead of throwing when ContextCompat finds no service of type T, and logs the
 * miss at debug level.
 */
inline fun <reified T: Any> Context.getSystemService(): T? = ContextCompat.getSystemService(this, T::class.java) ?: run {
    if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Failed to find service ${T::class.java}", null)
    null
}
/**
 * True only when a KeyguardManager is found and reports locked; a missing service counts as
 * unlocked.
 */
val Context.isPhoneLocked: Boolean get() = getSystemService<KeyguardManager>()?.isKeyguardLocked == true

/**
 * Resolves a theme attribute and follows references (resolveRefs = true), so resourceId points at
 * the final resource.
 */
fun Context.getTypedValue(resId: Int): TypedValue = TypedValue().also {
    theme.resolveAttribute(resId, it, true)
}
/**
 * resId is a theme attribute, not a drawable id, so it is resolved through getTypedValue first.
 * The !! throws if the resolved drawable cannot be loaded.
 */
fun Context.getDrawableCompat(resId: Int): Drawable = with(getTypedValue(resId)) {
    ResourcesCompat.getDrawable(resources, resourceId, theme)!!
}
val Activity.decorView: ViewGroup get() = window.decorView as ViewGroup

/**
 * Turns a measure spec into a pixel size; onUnspecified gives the content's preferred size and is
 * only called for AT_MOST and UNSPECIFIED. With AT_MOST 300 and a preferred 120.4 the result is
 * 120, and a preferred 500 is capped at 300. A null, NaN or infinite preference fills the
 * available 300 under AT_MOST but yields 0 under UNSPECIFIED.
 */
fun computeMeasuredSize(measureSpec: Int, onUnspecified: () -> Float?): Int {
    return when (View.MeasureSpec.getMode(measureSpec)) {
        View.MeasureSpec.EXACTLY -> View.MeasureSpec.getSize(measureSpec)
        View.MeasureSpec.AT_MOST -> {
            val availableSizePx = View.MeasureSpec.getSize(measureSpec)
            val dim: Float? = onUnspecified()
            if (dim == null || dim.isNaN() || dim.isInfinite()) availableSizePx else minOf(dim.roundToInt(), availableSizePx)
        }
        View.MeasureSpec.UNSPECIFIED -> {
            val dim: Float? = onUnspecified()
            if (dim == null || dim.isNaN() || dim.isInfinite()) 0 else dim.roundToInt()
        }
        else -> throw IllegalArgumentException("Bad measure spec $measureSpec")
    }
}

fun ShapeDrawable.color(color: Color) = apply {
    paint.color = color.argb
}

/**
 * Wraps ChildIterator in an Iterable, so each loop over the children builds a fresh iterator.
 */
val ViewGroup.children: Iterable<View> get() = iterableOf { ChildIterator(this) }

/**
 * Computes and stores the default only when get returns null, so a key mapped to a null value is
 * recomputed on every call.
 */
fun <E> SparseArray<E>.getOrPut(key: Int, defaultValue: (Int) -> E): E {
    get(key)?.let { return it }
    val answer = defaultValue(key)
    put(key, answer)
    return answer
}

/**
 * Draws the view into an ARGB_8888 bitmap of the given size, or of its current width and height
 * when size is null. Any zoom other than 1 draws that bitmap again, scaled and filtered, into a
 * second bitmap: a 400×200 snapshot with zoom 0.5 yields 200×100. The second bitmap's dimensions
 * are truncated, while the first bitmap's are rounded.
 */
fun View.takeSnapshot(size: Size2D? = null, zoom: Float = 1f): Bitmap {
    val size2 = size ?: Size2D(width.toFloat(), height.toFloat())
    val bitmap = Bitmap.createBitmap(size2.width.roundToInt(), size2.height.roundToInt(), Bitmap.Config.ARGB_8888)
    bitmap.density = resources.displayMetrics.densityDpi // Use same density as activity window
    draw(Canvas(bitmap))
    return if (zoom == 1f) bitmap else {
        // Redraw the snapshot scaled by the zoom factor.
        Bitmap.createBitmap((size2.width * zoom).toInt(), (size2.height * zoom).toInt(), Bitmap.Config.ARGB_8888).also {
            val canvas = Canvas(it)
            canvas.scale(zoom, zoom)
            canvas.drawBitmap(bitmap, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        }
    }
}

/**
 * Returns the delegate at the end of the chain, or null when that delegate is not an AndroidKView.
 */
val KView.androidKView: AndroidKView? get() = ultimateDelegate as? AndroidKView
val KView.nativeView: View? get() = androidKView?.nativeView
/** The same as [nativeView], in the getter form some callers use. */
@JvmName("nativeViewOf")
fun KView.getNativeView(): View? = nativeView

/**
 * viewSize defaults to the intrinsic size for maxWidth and throws if none is known. The view is
 * measured with an exact width and at most the given height, laid out at the origin and captured.
 * When maxWidth is narrower than the measured width the snapshot is scaled down (width 600 with
 * maxWidth 300 gives zoom 0.5), never up. Because the view is laid out outside the normal pass,
 * the display root is asked to redraw afterwards, even when capturing throws.
 */
fun KView.layoutAndTakeSnapshot(
    maxWidth: Float? = null,
    viewSize: Size2D = intrinsicSize(maxWidth)!!,
) = try {
    val androidKView = androidKView!!
    val v = androidKView.nativeView
    v.measure(View.MeasureSpec.makeMeasureSpec(viewSize.width.roundToInt(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(viewSize.height.roundToInt(), View.MeasureSpec.AT_MOST))
    val wrappedSize = Size2D(v.measuredWidth.toFloat(), v.measuredHeight.toFloat())
    v.layout(0, 0, v.measuredWidth, v.measuredHeight)
    val zoom = maxWidth?.let { minOf(1f, it / wrappedSize.width) } ?: 1f
    v.takeSnapshot(wrappedSize, zoom)
} finally {
    display.root.requestRedraw(true)
}

inline fun <reified A: Activity> Context.start() {
    this.startActivity(Intent(this, A::class.java))
}


/**
 * Writes the bitmap to filesDir/name, creating missing parent folders and overwriting any existing
 * file, and returns that file. quality runs from 0 to 1 and is scaled to the 0..100 compress range
 * and clamped, so .7 becomes 70. The default format comes from the name's extension and throws
 * when the extension is not recognized.
 */
@Throws(FileNotFoundException::class)
fun Context.storeBitmap(image: Bitmap, name: String, quality: Float = .7f, format: Bitmap.CompressFormat = guessFormat(name)!!): File {
    val rawFilePath = File(filesDir, name)
    rawFilePath.parentFile?.mkdirs()
    rawFilePath.outputStream().use { outFile ->
        image.compress(format, (quality * 100.0).roundToInt().coerceIn(0, 100), outFile)
    }
    return rawFilePath
}


/**
 * Picks a format from the file extension, ignoring case. A .webp name only maps to WEBP_LOSSY on
 * API 30 and above; anything else gives null.
 */
private fun guessFormat(name: String): Bitmap.CompressFormat? = when {
    name.endsWith(".png", ignoreCase = true) -> Bitmap.CompressFormat.PNG
    name.endsWith(".jpg", ignoreCase = true) || name.endsWith(".jpeg", ignoreCase = true) -> Bitmap.CompressFormat.JPEG
    name.endsWith(".webp", ignoreCase = true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> Bitmap.CompressFormat.WEBP_LOSSY
    else -> null
}

/**
 * Runs block between save and restoreToCount, so transforms and clips set inside are undone even
 * if block throws.
 */
inline fun Canvas.use(block: (Canvas) -> Unit) {
    val previousState = save()
    try {
        block(this)
    } finally {
        restoreToCount(previousState)
    }
}

/**
 * Reads the KView stored in the view's kview tag and unwraps ProxyKView layers through realView
 * until it reaches one that is not a proxy. Returns that view only if it is an AndroidKView.
 */
val View.kViewOrNull: AndroidKView? get() {
    var v: Any? = getTag(fr.evralix.android.R.id.kview)
    while (true) {
        v = (v as? ProxyKView)?.realView ?: return v as? AndroidKView
    }
}
/**
 * Throws when the KView has no Android view behind it.
 */
val KView.context: Context get() = nativeView!!.context


/**
 * Lazily yields the view (when includeSelf is set) and then each descendant depth first; nested
 * children always include themselves. Children are visited through ReverseChildIterator.
 */
fun View.depthFirstChildren(includeSelf: Boolean = true): Sequence<View> = sequence {
    val v = this@depthFirstChildren
    if (includeSelf) yield(v)
    if (v !is ViewGroup) return@sequence
    val iter = ReverseChildIterator(v)
    while (iter.hasNext()) {
        yieldAll(iter.next().depthFirstChildren())
    }
}

/**
 * One shared buffer that locationOnDisplay reuses, so it does not allocate an array on each call.
 */
@JvmField val intArray2 = IntArray(2)

/**
 * Builds the view's bounds in screen coordinates from its top-left position on screen plus its
 * current width and height.
 */
val View.locationOnDisplay: Rect get() { // Use getLocationOnScreen instead of getLocationOnWindow.
    getLocationOnScreen(intArray2)
    val x = intArray2[0].toFloat()
    val y = intArray2[1].toFloat()
    return Rect(x, y, width + x, height + y)
}

val View.locationInParent: Rect get() = Rect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
/**
 * Adds up left and top along the chain of View parents, giving the position relative to the
 * outermost View ancestor. The recursion stops at the first parent that is not a View.
 */
val View.absoluteTopLeft: Point get() = Point(left.toFloat(), top.toFloat()) + ((parent as? View)?.absoluteTopLeft ?: Point.ZERO)

/**
 * Single shared instances; every view given one of them receives the same object.
 */
@JvmField val frameLPWrapWrap = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
@JvmField val frameLPMatchMatch = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

/**
 * Chains path effects. With no current effect the new one is used alone; otherwise
 * ComposePathEffect applies effect first and then the existing effect to its result.
 */
operator fun PathEffect?.plus(effect: PathEffect): PathEffect = if (this != null) ComposePathEffect(this, effect) else effect
/**
 * Adds effect on top of the paint's existing effect instead of replacing it.
 */
inline operator fun Paint.plusAssign(effect: PathEffect) {
    this.pathEffect = this.pathEffect + effect
}

fun android.graphics.Rect.toSize2D() = Size2D(width().toFloat(), height().toFloat())

/**
 * Stores value with the put method that matches its runtime type and returns the bundle for
 * chaining. A null value stores nothing, so any earlier value for key stays in place. Order
 * matters: String is checked before CharSequence. A List becomes a string, integer or
 * char-sequence list, chosen by the first type all its non-null items fit; an empty or all-null
 * list counts as strings. Unsupported types throw IllegalArgumentException.
 */
fun Bundle.set(key: String, value: Any?) = this.apply {
    when (value) {
        null -> {}
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        is Boolean -> putBoolean(key, value)
        is Byte -> putByte(key, value)
        is Char -> putChar(key, value)
        is Double -> putDouble(key, value)
        is Float -> putFloat(key, value)
        is Long -> putLong(key, value)
        is Short -> putShort(key, value)
        is CharSequence -> putCharSequence(key, value)
        is Array<*> -> putStringArray(key, value as Array<String?>)
        is BooleanArray -> putBooleanArray(key, value)
        is ByteArray -> putByteArray(key, value)
        is ShortArray -> putShortArray(key, value)
        is CharArray -> putCharArray(key, value)
        is IntArray -> putIntArray(key, value)
        is LongArray -> putLongArray(key, value)
        is FloatArray -> putFloatArray(key, value)
        is DoubleArray -> putDoubleArray(key, value)
        is List<*> -> when {
            value.all { it == null || it is String } -> putStringArrayList(key, ArrayList(value as List<String?>))
            value.all { it == null || it is Int } -> putIntegerArrayList(key, ArrayList(value as List<Int?>))
            value.all { it == null || it is CharSequence } -> putCharSequenceArrayList(key, ArrayList(value as List<CharSequence?>))
            else -> throw IllegalArgumentException("Cannot put bundle value $value for key $key")
        }
        else -> throw IllegalArgumentException("Cannot put bundle value $value for key $key")
    }
}

/**
 * Applies set to each entry, so it follows set's null and type rules.
 */
fun Bundle.putAll(map: Map<String, Any?>) = this.apply {
    for ((key, value) in map) {
        set(key, value)
    }
}

/**
 * Turns nested bundles into nested maps recursively and keeps every other value as read.
 */
fun Bundle.toMap(): Map<String, Any?> = keySet().associateWith {
    get(it).let {
        when (it) {
            is Bundle -> it.toMap()
            else -> it
        }
    }
}

/**
 * Does nothing when the view has no parent or the parent is not a ViewGroup.
 */
fun View.detach() {
    (parent as? ViewGroup)?.removeView(this)
}

fun RectF.toRect(): Rect = Rect(left, top, right, bottom)

/**
 * Writes value with the editor method for its type, and a null value removes the key. Changes take
 * effect only when the caller commits or applies the editor.
 */
fun SharedPreferences.Editor.set(key: String, value: Any?) = this.apply {
    when (value) {
        is Boolean -> putBoolean(key, value)
        is Float -> putFloat(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is String -> putString(key, value)
        is Set<*> -> putStringSet(key, value as Set<String?>)
        null -> remove(key)
    }
}

/**
 * Uses the same type dispatch as Bundle.set, through putExtra: null adds nothing and unknown types
 * throw. A List is stored as an array of its items, as a Serializable.
 */
fun Intent.set(key: String, value: Any?): Intent = this.apply {
    when (value) {
        null -> {}
        is String -> putExtra(key, value)
        is Int -> putExtra(key, value)
        is Boolean -> putExtra(key, value)
        is Byte -> putExtra(key, value)
        is Char -> putExtra(key, value)
        is Double -> putExtra(key, value)
        is Float -> putExtra(key, value)
        is Long -> putExtra(key, value)
        is Short -> putExtra(key, value)
        is CharSequence -> putExtra(key, value)
        is Array<*> -> putExtra(key, value as Array<String?>)
        is BooleanArray -> putExtra(key, value)
        is ByteArray -> putExtra(key, value)
        is ShortArray -> putExtra(key, value)
        is CharArray -> putExtra(key, value)
        is IntArray -> putExtra(key, value)
        is LongArray -> putExtra(key, value)
        is FloatArray -> putExtra(key, value)
        is DoubleArray -> putExtra(key, value)
        is List<*> -> putExtra(key, value.toTypedArray() as Serializable)
        else -> throw IllegalArgumentException("Cannot put bundle value $value for key $key")
    }
}

fun Intent.putAll(map: Map<String, Any?>) = this.apply {
    for ((key, value) in map) {
        set(key, value)
    }
}

/**
 * Each value is put as a String extra, so a null value is stored under its key rather than
 * skipped, unlike putAll.
 */
fun Intent.putAllStrings(map: Map<String, String?>) = this.apply {
    for ((key, value) in map) {
        putExtra(key, value)
    }
}

/**
 * Splits a packed version code into four decimal fields: two digits each for minor, build and
 * revision, with the remaining leading digits for major. For example, 12030405 gives 12.3.4.5.
 */
fun versionNameFromAndroidCode(code: Int): String {
    val major = code / 1_000_000
    val minor = (code / 10_000) % 100
    val build = (code / 100) % 100
    val revision = code % 100
    return "$major.$minor.$build.$revision"
}

/**
 * Reads the night bits of the current configuration and returns null when the mode is undefined.
 */
val Context.isInNightMode: Boolean? get() {
    return when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
        Configuration.UI_MODE_NIGHT_YES -> true
        Configuration.UI_MODE_NIGHT_NO -> false
        else -> null
    }
}

/**
 * Builds a PendingIntent that opens the activity named by receiverFqn, with data as string extras
 * plus an "__type" extra of "notifClicked". FLAG_UPDATE_CURRENT replaces the extras of a matching
 * pending intent already created with the same requestCode, and FLAG_IMMUTABLE stops other apps
 * from altering it. Distinct requestCode values keep pending intents with different data apart.
 */
fun Context.createOpenActivityPendingIntent(receiverFqn: String, requestCode: Int, data: Map<String, String?>): PendingIntent {
    val intent = Intent().also {
        it.setClassName(this, receiverFqn)
        // We launch the existing activity instead of creating a new one
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        it.putExtra("__type", "notifClicked")
        it.putAllStrings(data)
    }
    return PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
}

/**
 * Gives the same values as the padding getter.
 */
val View.paddingMargin: Margin get() = Margin(left = paddingLeft.toFloat(), top = paddingTop.toFloat(), right = paddingRight.toFloat(), bottom = paddingBottom.toFloat())

/**
 * On API 30 and above, formats the number as a full-name liter measure for the locale through
 * NumberFormatter, rounded to an integer. Below that it uses MeasureFormat's wide width. Any
 * exception is reported through assertionFailed and an English fallback is returned; the fallback
 * is singular only when the value equals the Int 1.
 */
fun Number.liters(locale: Locale = Locale.getDefault()): String = try {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        NumberFormatter.withLocale(locale)
            .unitWidth(NumberFormatter.UnitWidth.FULL_NAME)
            .notation(Notation.simple())
            .precision(Precision.integer())
            .format(Measure(this, MeasureUnit.LITER))
            .toString()
    }
    else {
        MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.WIDE).formatMeasures(Measure(this, MeasureUnit.LITER))
    }
} catch (e: Exception) {
    assertionFailed(e, "Failed to convert liters to string")
    if (this == 1) "1 liter" else "$this liters"
}

/**
 * Works like liters with the day unit, taking the app's Locale and converting it with native.
 */
fun Number.days(locale: fr.evralix.stdlib.Locale): String = try {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        NumberFormatter.withLocale(locale.native)
            .unitWidth(NumberFormatter.UnitWidth.FULL_NAME)
            .notation(Notation.simple())
            .precision(Precision.integer())
            .format(Measure(this, MeasureUnit.DAY))
            .toString()
    }
    else {
        MeasureFormat.getInstance(locale.native, MeasureFormat.FormatWidth.WIDE).formatMeasures(Measure(this, MeasureUnit.DAY))
    }
} catch (e: Exception) {
    assertionFailed(e, "Failed to convert days to string")
    if (this == 1) "1 day" else "$this days"
}

/**
 * Returns the package's version code as a long, or null when the package is not installed or the
 * lookup fails for any reason.
 */
val Context.playServicesVersion: Long? get() =
    try {
        packageManager.getPackageInfo("com.google.android.gms", 0)
            .let(PackageInfoCompat::getLongVersionCode)
    } catch (e: Throwable) {
        null
    }

/**
 * Returns the text form of the availability result, or null if the check throws.
 */
val Context.playServicesAvailability: String? get() =
    try {
        ConnectionResult(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)).toString()
    } catch (e: Throwable) {
        null
    }

/**
 * Unwraps ContextWrapper layers until it finds an Activity. Throws IllegalStateException when the
 * chain ends at a context that is not a wrapper.
 */
tailrec fun Context.findActivity(): Activity = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> error("no activity")
}

/**
 * Runs fallback only when test is false. Because the function is inline, the fallback can return
 * from the caller.
 */
inline fun guard(test: Boolean, fallback: () -> Unit) {
    if (!test) fallback()
}

/**
 * Default running flag shared by every onClick and runOnClick call that does not pass its own, so
 * at most one such action runs at a time across them.
 */
private val globalRunningState = mutableStateOf(false)
/**
 * Makes the element clickable with a scale indication by default and starts the suspend action
 * through runOnClick. Taps arriving while another action holds the same flag are dropped.
 */
fun Modifier.onClick(
    role: Role? = Role.Button,
    enabled: Boolean = true,
    isRunning: MutableState<Boolean> = globalRunningState,
    indication: Indication? = ScaleIndication,
    interactionSource: MutableInteractionSource? = null,
    action: suspend () -> Unit,
) = clickable(interactionSource, indication, enabled, role = role) {
    runOnClick(isRunning, action)
}

/**
 * Absorbs clicks without a ripple, so they do not reach elements underneath; composed remembers
 * the interaction source per composition.
 */
fun Modifier.consumeClicks(): Modifier {
    return composed {
        clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {}
    }
}

/**
 * Launches action on the main dispatcher. The click is ignored when no Display exists, input is
 * not allowed, or isRunning is already set. The check and the set happen on the main thread before
 * any suspension, so two taps cannot both pass. The flag is held for the whole action and cleared
 * in finally, even on failure or cancellation. Exceptions are logged, not rethrown: cancellations
 * at debug level, others at error level.
 */
fun runOnClick(
    isRunning: MutableState<Boolean> = globalRunningState,
    action: suspend () -> Unit,
) {
    mainScope().launch(Dispatchers.Main) {
        try {
            val display = Display.instance
            // Ignore the click while input is blocked or another click action is still running.
            if (display == null || !display.userInputAllowed || isRunning.value) return@launch
            isRunning.value = true
            try {
                action()
            } finally {
                isRunning.value = false
            }
        } catch (e: Exception) {
            if (e.isJobCancellation()) {
                if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
            } else {
                if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
            }
        }
    }
}

/**
 * Builds the app's Color from the Compose color's float channels.
 */
inline val androidx.compose.ui.graphics.Color.inhouse: Color get() = Color(red.toDouble(), green.toDouble(), blue.toDouble(), alpha)

/**
 * Divides each dimension and rounds, so 101×50 divided by 2f gives 51×25.
 */
inline operator fun IntSize.div(value: Float) = IntSize((width / value).roundToInt(), (height / value).roundToInt())
inline operator fun Offset.minus(size: IntSize) = Offset(x - size.width, y - size.height)
/**
 * Returns null instead of throwing when parsing fails.
 */
fun NumberFormat.number(from: String) = runCatching { parse(from) }.getOrNull() // Catch Error and Exception


/**
 * Formats in the system default zone; a null time style formats the date alone.
 */
fun Instant.formatted(date: FormatStyle, time: FormatStyle?) =
    atZone(ZoneId.systemDefault()).format(time?.let { DateTimeFormatter.ofLocalizedDateTime(date, it) } ?: DateTimeFormatter.ofLocalizedDate(date))

fun fromMarkdown(str: String): CharSequence = Markdown.convertToAnnotatedString(str)

/**
 * Converts both ends to the zone and keeps them as an inclusive range.
 */
fun ClosedRange<Instant>.atZone(zoneId: ZoneId = ZoneId.systemDefault()): ClosedRange<ZonedDateTime> = start.atZone(zoneId) .. endInclusive.atZone(zoneId)
/**
 * Calendar period between the local dates of the two ends, ignoring time of day. The JvmName
 * annotations keep the three period getters apart on the JVM, where they would otherwise share one
 * signature.
 */
@get:JvmName("getZDTPeriod")
val ClosedRange<ZonedDateTime>.period: Period get() = Period.between(start.toLocalDate(), endInclusive.toLocalDate())
@get:JvmName("getInstantPeriod")
val ClosedRange<Instant>.period: Period get() = Period.between(start.atZone().toLocalDate(), endInclusive.atZone().toLocalDate())
@get:JvmName("getLocalDatePeriod")
val ClosedRange<LocalDate>.period: Period get() = Period.between(start, endInclusive)
fun ClosedRange<ZonedDateTime>.toLocalDateRange(): ClosedRange<LocalDateTime> = start.toLocalDateTime() .. endInclusive.toLocalDateTime()
/**
 * Counts whole days between the ends, truncating partial days: day 1 at 18:00 to day 3 at 09:00 is
 * 39 hours and gives 1.
 */
val ClosedRange<LocalDateTime>.numberOfDays get() = ChronoUnit.DAYS.between(start, endInclusive)
fun ClosedRange<Instant>.toEpochMillisRange() = start.toEpochMilli() .. endInclusive.toEpochMilli()
/**
 * Gives the position of date within the range, computed on epoch milliseconds by the stdlib
 * getRatio.
 */
fun ClosedRange<Instant>.getRatio(date: Instant) = toEpochMillisRange().getRatio(date.toEpochMilli())
/**
 * Computed on epoch milliseconds, so any precision finer than a millisecond is dropped.
 */
val ClosedRange<Instant>.midpoint get() = Instant.ofEpochMilli(toEpochMillisRange().midpoint)
fun androidx.compose.ui.graphics.Color.opacity(alpha: Float) = copy(alpha = alpha)
fun Instant.atZone(): ZonedDateTime = atZone(ZoneId.systemDefault())
/**
 * Returns midnight of the same local date in the same zone; ZonedDateTime.of adjusts the time if
 * midnight falls in a gap.
 */
val ZonedDateTime.startOfDay: ZonedDateTime get() = ZonedDateTime.of(toLocalDateTime().toLocalDate().atStartOfDay(), zone)

/**
 * Measures the duration from this to date, positive when date is later, so timeIntervalSinceNow is
 * positive for a past instant.
 */
inline fun Instant.timeIntervalSince(date: Instant): Duration = Duration.between(this, date)
val Instant.timeIntervalSinceNow get() = timeIntervalSince(Instant.now())

/**
 * Builds the bundle through bundleOf, which applies its own type rules and throws on unsupported
 * values.
 */
fun Map<String, Any?>.toBundle() = bundleOf(*entries.map { it.key to it.value }.toTypedArray())

/**
 * Converts Kotlin values to org.json values recursively. null and JSONObject.NULL become
 * JSONObject.NULL, and JSON-native values pass through. Other numbers become Double, so 1.5f
 * becomes 1.5. Maps become JSONObject and lists or arrays become JSONArray. Map keys must be
 * Strings or the cast throws, and unsupported types throw IllegalArgumentException.
 */
@Throws(JSONException::class)
fun Any?.toJSONValue(): Any? = when {
    this == null || this == JSONObject.NULL -> JSONObject.NULL
    this is JSONObject || this is JSONArray || this is String || this is Boolean || this is Int || this is Long || this is Double -> this
    this is Number -> toDouble() // Other numeric types are not handled by JSON.
    this is Map<*, *> -> JSONObject().also {
        for ((k, v) in this) {
            it.put(k as String, v.toJSONValue())
        }
    }
    this is List<*> -> JSONArray().also {
        for (v in this) {
            it.put(v.toJSONValue())
        }
    }
    this is Array<*> -> JSONArray().also {
        for (v in this) {
            it.put(v.toJSONValue())
        }
    }
    else -> throw IllegalArgumentException("Cannot convert object $this to JSONObject")
}

/**
 * Adding one millisecond counts the end instant itself, so a range from t to t lasts 1 ms.
 */
val ClosedRange<Instant>.duration: Duration get() = Duration.between(start, endInclusive.plusMillis(1)) // Range is inclusive.
/**
 * Start of the local day in the system default zone, as an Instant.
 */
val Instant.startOfDay get() = atZone().startOfDay.toInstant()

/**
 * Wraps text in an Exception and passes it to assertionFailed.
 */
fun fatalError(text: String) {
    assertionFailed(Exception(text))
}

fun MutableState<Boolean>.toggle() {
    value = !value
}

/**
 * Wraps composable content in a ComposedCustomView so it can be used wherever a KView is expected.
 */
fun KwitUiDeps.viewFor(content: @Composable () -> Unit): KView  {
    return ComposedCustomView(this, content)
}

/**
 * Compare through an explicit comparator, for types that are not Comparable or need a custom
 * order.
 */
fun <T> T.isGreaterThan(other: T, comparator: Comparator<T>): Boolean = comparator.compare(this, other) > 0
fun <T> T.isGreaterThanOrEqualTo(other: T, comparator: Comparator<T>): Boolean = comparator.compare(this, other) >= 0
fun <T> T.isLowerThanOrEqualTo(other: T, comparator: Comparator<T>): Boolean = comparator.compare(this, other) <= 0
fun <T> T.isLowerThan(other: T, comparator: Comparator<T>): Boolean = comparator.compare(this, other) < 0


/**
 * Call [action] on back pressed as long as this composable is active.
 */
@Composable
fun OnBack(action: () -> Unit) {
    // Remembered so that the same callback object is added and later removed. Its action is
    // captured once, at first composition.
    val callback = remember { ComposeOnBackCallback(action) }
    // Keyed on Unit, so the callback is registered once on entering composition and removed on
    // leaving it.
    DisposableEffect(Unit) {
        composeOnBackCallbacks.add(callback)
        onDispose {
            composeOnBackCallbacks.remove(callback)
        }
    }
}

/**
 * Callbacks are kept in the order composables registered them. OnBack adds to and removes from
 * whichever list object this variable holds at that moment.
 */
var composeOnBackCallbacks = mutableListOf<ComposeOnBackCallback>()
