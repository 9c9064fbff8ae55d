/*
 * Wraps SharedPreferences keys as GetSet accessors, each reading and writing one preference.
 * Strings, longs and booleans are stored directly. Ints, times and dates are layered on long
 * storage through mapNullable, and enums are stored by their names.
 */
package fr.evralix.applib.android

import android.content.SharedPreferences
import fr.evralix.stdlib.GetSet
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.TimeOfDay
import fr.evralix.stdlib.mapNullable

fun SharedPreferences.string(key: String) = object : GetSet<String?> {
    override fun get() = getString(key, null)
    override fun set(value: String?) {
        // apply() commits in memory at once and writes to disk asynchronously; a null value
        // removes the key.
        edit().putString(key, value).apply()
    }
}

fun SharedPreferences.long_(key: String) = object : GetSet<Long?> {
    // contains is checked first, so the default is never returned and a missing key reads as null.
    override fun get(): Long? = if (contains(key)) getLong(key, -12345) else null
    override fun set(value: Long?) {
        if (value == null)
            edit().remove(key).apply()
        else
            edit().putLong(key, value).apply()
    }
}

fun SharedPreferences.boolean_(key: String) = object : GetSet<Boolean?> {
    override fun get(): Boolean? = if (contains(key)) getBoolean(key, false) else null
    override fun set(value: Boolean?) {
        if (value == null)
            edit().remove(key).apply()
        else
            edit().putBoolean(key, value).apply()
    }
}

/**
 * Ints share long storage, so a stored long outside Int range is truncated on read; for example,
 * 4294967297 becomes 1.
 */
fun SharedPreferences.int_(key: String): GetSet<Int?> = long_(key).mapNullable({ it.toInt() }, { it.toLong() })
fun SharedPreferences.epochMs(key: String): GetSet<Long?> = long_(key)
fun SharedPreferences.timeOfDay(key: String): GetSet<TimeOfDay?> =
    long_(key).mapNullable({ TimeOfDay(it.toInt()) }, { it.asInt.toLong() })
fun SharedPreferences.localDateTime(key: String): GetSet<LocalDateTime?> =
    long_(key).mapNullable(::LocalDateTime, { it.asLong })
fun SharedPreferences.localDate(key: String): GetSet<LocalDate?> =
        int_(key).mapNullable(::LocalDate, { it.asInt })

/**
 * enumValueOf throws when the stored name matches no constant of E.
 */
inline fun<reified E: kotlin.Enum<E>> SharedPreferences.enum_(key: String) =
        enum_(key) { enumValueOf<E>(it) }
fun<E: kotlin.Enum<E>> SharedPreferences.enum_(key: String, parse: (String) -> E) =
        string(key).mapNullable(parse, Enum<E>::name)
