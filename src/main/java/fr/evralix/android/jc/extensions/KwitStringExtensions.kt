/*
 * Looks up Android string resources by id or by resource name and reports failed lookups to
 * Crashlytics as a LocalizationError that carries the key and current locale. A name lookup first
 * turns the name into an id with getIdentifier, then goes through the Int lookup. put then fills
 * {key} placeholders in the resolved text.
 */
package fr.evralix.android.jc.extensions

import android.annotation.SuppressLint
import android.content.res.Resources
import com.google.firebase.crashlytics.FirebaseCrashlytics
import fr.evralix.android.jc.currentLocale
import fr.evralix.android.jc.applicationPackageName
import fr.evralix.android.jc.resources

@Suppress("WeakerAccess")
val String.localized get() = localizedOrNull(resources) ?: logError(this, null).let { this }

@Suppress("WeakerAccess")
val Int.localized get() = localizedOrNull(resources) ?: ""

/** The Java-style names of [Int.localized] and [String.localized] that the callers use. */
@JvmName("localizedOf") fun getLocalized(id: Int): String = id.localized
@JvmName("localizedOfKey") fun getLocalized(key: String): String = key.localized

fun String.localizedOrNull(
    resources: Resources = fr.evralix.android.jc.resources,
    logErrors: Boolean = true
): String? {
    return try {
        @SuppressLint("DiscouragedApi")
        val resourceId = resources.getIdentifier(
            this,
            "string", applicationPackageName
        )
        // getIdentifier returns 0 when the app package has no string of that name, and that case
        // returns null without logging.
        if (resourceId != 0) {
            resourceId.localizedOrNull(resources)
        } else {
            null
        }
    } catch (e: Exception) {
        if (logErrors) logError(
            this@localizedOrNull,
            e
        )
        null
    }
}

@Suppress("WeakerAccess")
fun Int.localizedOrNull(
    resources: Resources = fr.evralix.android.jc.resources,
    logErrors: Boolean = true
): String? {
    return try {
        resources.getString(this)
    } catch (e: Exception) {
        if (logErrors) logError(this@localizedOrNull.toString(), e)
        null
    }
}

private fun logError(key: String, cause: Throwable?) {
    FirebaseCrashlytics.getInstance().recordException(
        LocalizationError(
            key,
            currentLocale.toString(),
            cause
        )
    )
}

@Suppress("WeakerAccess")
fun String.put(key: String, value: String) = put(key to value)

@Suppress("WeakerAccess")
fun String.put(vararg dict: Pair<String, String?>): String {
    var out = this
    dict.forEach { entry ->
        val key = entry.first
        val value = entry.second
        if (value != null) {
            // Example: "Hi {n}".put("n" to "5") gives "Hi 5". Pairs are applied in order, and a
            // null value leaves its placeholder in place.
            out = out.replace("{${key}}", value)
        }
    }
    return out
}
