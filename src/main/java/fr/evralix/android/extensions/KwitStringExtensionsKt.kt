/*
 * Looks up localized strings by resource id or by resource name and reports failed lookups to
 * Crashlytics with the current locale. A name lookup resolves to an id through getIdentifier, then
 * goes through the id lookup. It also offers placeholder substitution, hex colors, capitalization,
 * zero padding and email checks.
 */
package fr.evralix.android.extensions

import android.content.res.Resources

import androidx.compose.ui.graphics.Color

import com.google.firebase.crashlytics.FirebaseCrashlytics

import fr.evralix.android.jc.applicationPackageName
import fr.evralix.android.jc.currentLocale
import fr.evralix.android.jc.resources
import fr.evralix.stdlib.extensions.capitalizedAscii

private val emailRegex = Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")

/**
 * After logging, a missing name falls back to the key itself, so it shows as its raw key instead
 * of failing.
 */
val String.localized: String get() = localizedOrNull(resources) ?: run {
    logError(key = this)
    this // Return non-null but the key you just called ;)
}


/**
 * A failed id lookup yields an empty string; localizedOrNull has already logged it.
 */
val Int.localized: String get() = localizedOrNull(resources) ?: ""

/** The Java-style name of [Int.localizedString] that the callers use. */
fun getLocalizedString(i: Int): String = i.localizedString
fun getLocalizedString(d: Double): String = d.localizedString

fun String.localizedOrNull(resources: Resources = fr.evralix.android.jc.resources, logErrors: Boolean = true): String? {
    return try {
        val identifier = resources.getIdentifier(this, "string", applicationPackageName)
        // getIdentifier returns 0 when no string resource has this name. That case returns null
        // without logging, unlike a thrown exception.
        if (identifier == 0) {
            null
        } else {
            identifier.localizedOrNull(resources)
        }
    } catch (e: Exception) {
        if (logErrors) {
            logError(key = this, cause = e)
        }
        null
    }
}


fun Int.localizedOrNull(resources: Resources = fr.evralix.android.jc.resources, logErrors: Boolean = true): String? {
    return try {
        resources.getString(this)
    } catch (e: Exception) {
        if (logErrors) {
            logError(key = this.toString(), cause = e)
        }
        null
    }
}

fun String.put(key: String, value: String?): String = this.put(key to value)

/**
 * Replaces every "{key}" occurrence pair by pair and skips pairs whose value is null, e.g. "Day
 * {n}".put("n" to "3") gives "Day 3".
 */
fun String.put(vararg dict: Pair<String, String?>): String = dict.fold(this) { result, (key, value) -> if (value == null) result else result.replace("{$key}", value) }

/**
 * Expects hex without '#', e.g. "FF0000"; null or anything unparsable falls back to black.
 */
val String?.color: Color get() = try {
    Color(android.graphics.Color.parseColor("#$this"))
} catch (e: Throwable) {
    null
} ?: Color.Black

val String.firstLetterCapitalized: String get() = capitalizedAscii
@JvmName("firstLetterCapitalizedOf") fun String.getFirstLetterCapitalized(): String = firstLetterCapitalized

/** Formats [i] padded with leading zeros up to [leadingZeros] characters. */
fun String(i: Int, leadingZeros: Int = 2): String {
    // Never truncates: 7 gives "07" but 123 stays "123".
    return i.toString().padStart(leadingZeros, '0')
}

private fun logError(key: String, cause: Throwable? = null) = FirebaseCrashlytics.getInstance().run {
    recordException(LocalizationError(key = key, locale = currentLocale.toString(), cause = cause))
}

/**
 * The whole string must match, so surrounding spaces make it fail.
 */
fun String.isEmail() = emailRegex.matches(this)
