package fr.evralix.stdlib.common.jvm

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import fr.evralix.stdlib.Day
import fr.evralix.stdlib.DayOfWeek
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.Platform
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

    override fun LocalDate.plus(duration: Duration) = with(toCalendar()) {
        add(duration.unit.getCalendarField(), duration.count.toInt())
        toLocalDate()
    }

    override fun toEpochMs(zldt: ZonedDateTime) = zldt.toCalendar().timeInMillis

    override fun toZonedLocalDateTime(instant: Instant, timeZone: TimeZone) = toCalendar(instant, timeZone).toZonedLocalDateTime()

    override fun YearMonth.maxDay() = Calendar.getInstance(getJavaLocale()).run {
        // Avoid rolling over into the next month when today's day is past the target month's end
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.YEAR, year)
        set(Calendar.MONTH, month - 1)
        getActualMaximum(Calendar.DAY_OF_MONTH)
    }.let { Day(it) }

    override fun LocalDate.enclosingWeek() = with(toCalendar()) {
        val dayOfWeek = get(Calendar.DAY_OF_WEEK)
        // Step back to the locale's first day of the week
        add(Calendar.DAY_OF_WEEK, (firstDayOfWeek - dayOfWeek - 7) % 7)
        val start = toLocalDate()
        // The range is seven days inclusive, from first day to first day + 6.
        add(Calendar.DAY_OF_WEEK, 6)
        start..toLocalDate()
    }

    /**
     * Calendar numbers days 1 = Sunday to 7 = Saturday, so DayOfWeek must be declared starting
     * with Sunday.
     */
    override val ZonedDateTime.dayOfWeek: DayOfWeek get() = DayOfWeek.values()[toCalendar().get(Calendar.DAY_OF_WEEK) - 1]

    override val ZonedDateTime.firstDayOfWeek: DayOfWeek get() = DayOfWeek.values()[toCalendar().firstDayOfWeek - 1]

    override val LocalDate.dayOfYear: Int get() = toCalendar().get(Calendar.DAY_OF_YEAR)

    override fun ZonedDateTime.plus(duration: Duration) = with(toCalendar()) {
        add(duration.unit.getCalendarField(), duration.count.toInt())
        toZonedLocalDateTime()
    }

    override fun <T : Any> weak(value: T): Weak<T> = JvmWeak(value)

    override fun <K, V> weakMap(): MutableMap<K, V> = WeakHashMap()

    override fun nowEpoch() = System.currentTimeMillis()

    /**
     * Unknown codes are reported, then fall back to euro so callers always get a Currency.
     */
    override fun getCurrency(code: CurrencyCode): Currency = try {
        JvmCurrency(code)
    } catch (t: Throwable) {
        assertionFailed(t, "Encountered unknown locale code $code")
        JvmCurrency(CurrencyCode.EUR)
    }

    private val secureRandom = SecureRandom()
    override fun nextSecureRandomLong(): Long = secureRandom.nextLong()

    override fun getUtc(): TimeZone = JavaTimeZone.UTC

    private val gson = Gson()
    override fun json(value: Any?): String = gson.toJson(value)
    override fun String.getBytes(charset: String) = toByteArray(Charset.forName(charset))
    override fun ByteArray.getUtf8String() = String(this, Charsets.UTF_8)
    override fun parseJson(bytes: ByteArray) = JsonReader(InputStreamReader(ByteArrayInputStream(bytes))) .nextValue()
    override fun parseJson(string: String) = JsonReader(StringReader(string)) .nextValue()

    override fun getIoDispatcher(): CoroutineDispatcher = Dispatchers.IO
}
