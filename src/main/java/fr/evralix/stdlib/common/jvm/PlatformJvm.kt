/*
 * Implements Platform for the JVM, mainly by turning stdlib dates and times into
 * java.util.Calendar, letting Calendar do the arithmetic, and converting the result back. The
 * other members hand off to the JDK, Gson and kotlinx.coroutines. The only state is one
 * SecureRandom and one Gson, both created with the object and reused by every call.
 */
package fr.evralix.stdlib.common.jvm

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import fr.evralix.stdlib.Day
import fr.evralix.stdlib.DayOfWeek
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.Platform
import fr.evralix.stdlib.ThreadLocal
import fr.evralix.stdlib.TimeZone
import fr.evralix.stdlib.YearMonth
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Currency
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.jvm.google.nextValue
import fr.evralix.stdlib.weak.Weak
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.io.StringReader
import java.nio.charset.Charset
import java.security.SecureRandom
import java.util.Calendar
import java.util.WeakHashMap

object PlatformJvm : Platform {

    override fun timeZone(name: String): TimeZone = JavaTimeZone(java.util.TimeZone.getTimeZone(name))

    /**
     * Calendar.add carries overflow into larger fields, so if the unit's calendarField is
     * Calendar.MONTH, adding one month to January 31 gives the last day of February.
     */
    override fun plus(date: LocalDate, duration: Duration) = with(date.toCalendar()) {
        add(duration.unit.calendarField, duration.count.toInt())
        toLocalDate()
    }

    override fun toInstant(zdt: ZonedDateTime) = Instant(zdt.toCalendar().timeInMillis)

    override fun toZonedLocalDateTime(instant: Instant, timeZone: TimeZone) = instant.toCalendar(timeZone).toZonedLocalDateTime()

    /**
     * Calendar months are zero-based, hence zeroBasedIndex; for February 2024 this returns
     * Day(29).
     */
    override fun maxDay(yearMonth: YearMonth) = Calendar.getInstance(javaLocale).run {
        // Avoid rolling over into the next month when today's day is past the target month's end
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.YEAR, yearMonth.year.asInt)
        set(Calendar.MONTH, yearMonth.month.zeroBasedIndex)
        getActualMaximum(Calendar.DAY_OF_MONTH)
    }.let { Day(it) }

    override fun enclosingWeek(date: LocalDate) = with(date.toCalendar()) {
        // The offset (firstDayOfWeek - dayOfWeek - 7) % 7 always falls in -6..0. With Monday first
        // (2) and a Wednesday (4) it is -9 % 7 = -2. With a Sunday (1) it is -6, and on the first
        // day itself it is 0.
        val dayOfWeek = get(Calendar.DAY_OF_WEEK)
        // Step back to the locale's first day of the week
        add(Calendar.DAY_OF_WEEK, (firstDayOfWeek - dayOfWeek - 7) % 7)
        val start = toLocalDate()
        add(Calendar.DAY_OF_WEEK, 6)
        start..toLocalDate()
    }

    /**
     * Calendar numbers days 1..7 from Sunday, so subtracting one gives index 0 for Sunday in
     * DayOfWeek.values().
     */
    override fun getDayOfWeek(zdt: ZonedDateTime): DayOfWeek = DayOfWeek.values()[zdt.toCalendar().get(Calendar.DAY_OF_WEEK) - 1]

    override fun getFirstDayOfWeek(zdt: ZonedDateTime): DayOfWeek = DayOfWeek.values()[zdt.toCalendar().firstDayOfWeek - 1]

    override fun getDayOfYear(date: LocalDate): Int = date.toCalendar().get(Calendar.DAY_OF_YEAR)

    override fun plus(zdt: ZonedDateTime, duration: Duration) = with(zdt.toCalendar()) {
        add(duration.unit.calendarField, duration.count.toInt())
        toZonedLocalDateTime()
    }

    override fun <T> weak(value: T): Weak<T> = JvmWeak(value)

    override fun <K, V> weakMap(): MutableMap<K, V> = WeakHashMap()

    override fun <T> threadLocal(factory: () -> T): ThreadLocal<T> = JvmThreadLocal(factory)

    override fun nowEpoch() = System.currentTimeMillis()

    /**
     * Falls back to EUR after reporting through assertionFailed, so callers still get a Currency
     * whenever assertionFailed returns instead of throwing.
     */
    override fun getCurrency(code: CurrencyCode): Currency = try {
        JvmCurrency(code)
    } catch (t: Throwable) {
        assertionFailed(t, "Encountered unknown locale code $code")
        JvmCurrency(CurrencyCode.EUR)
    }

    private val secureRandom = SecureRandom()
    override fun nextSecureRandomLong(): Long = secureRandom.nextLong()

    override val utc: TimeZone get() = JavaTimeZone.UTC

    private val gson = Gson()
    override fun json(value: Any?): String = gson.toJson(value)
    override fun String.getBytes(charset: String) = toByteArray(Charset.forName(charset))
    override fun ByteArray.getUtf8String() = String(this, Charsets.UTF_8)
    /**
     * The cast is unchecked because of erasure, so a wrong T shows up as a ClassCastException
     * where the caller uses the result, not here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> parseJson(bytes: ByteArray) = JsonReader(InputStreamReader(ByteArrayInputStream(bytes))) .nextValue() as T
    @Suppress("UNCHECKED_CAST")
    override fun <T> parseJson(string: String) = JsonReader(StringReader(string)) .nextValue() as T

    override val ioDispatcher: CoroutineDispatcher get() = Dispatchers.IO
}
