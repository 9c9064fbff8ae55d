package fr.evralix.stdlib

import fr.evralix.stdlib.common.jvm.PlatformJvm
import fr.evralix.stdlib.datatypes.Currency
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.weak.Weak
import kotlinx.coroutines.CoroutineDispatcher

/** What the platform provides: calendars, time zones, clock, weak references, JSON, I/O threads. */
interface Platform {
	fun timeZone(name: String): TimeZone
	val utc: TimeZone
	fun plus(date: LocalDate, duration: Duration): LocalDate
	fun plus(zdt: ZonedDateTime, duration: Duration): ZonedDateTime
	fun toInstant(zdt: ZonedDateTime): Instant
	fun toZonedLocalDateTime(instant: Instant, timeZone: TimeZone): ZonedDateTime
	fun maxDay(yearMonth: YearMonth): Day
	fun enclosingWeek(date: LocalDate): LocalDate.Range
	fun getDayOfWeek(zdt: ZonedDateTime): DayOfWeek
	fun getFirstDayOfWeek(zdt: ZonedDateTime): DayOfWeek
	fun getDayOfYear(date: LocalDate): Int
	fun <T> weak(value: T): Weak<T>
	fun <K, V> weakMap(): MutableMap<K, V>
	fun <T> threadLocal(factory: () -> T): ThreadLocal<T>
	fun nowEpoch(): Long
	fun now(): Instant = Instant(nowEpoch())
	fun getCurrency(code: CurrencyCode): Currency
	fun nextSecureRandomLong(): Long
	fun json(value: Any?): String
	fun <T> parseJson(bytes: ByteArray): T
	fun <T> parseJson(string: String): T
	fun String.getBytes(charset: String): ByteArray
	fun ByteArray.getUtf8String(): String
	val ioDispatcher: CoroutineDispatcher
}

val platform: Platform get() = PlatformJvm

/** The value of a JSON text: a map, a list, a string, a number, a boolean or null. */
fun parseJson(json: String): Any? = platform.parseJson<Any?>(json)
