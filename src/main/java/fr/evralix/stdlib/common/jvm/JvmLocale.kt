/*
 * Adapts a java.util.Locale to the library's Locale by formatting dates, times, numbers, money and
 * relative durations with java.text and android.icu formatters bound to that locale. Week order
 * and day and month names are read once in init from Calendar and DateFormatSymbols. Number and
 * currency formatters come from CachedFunction instances keyed by the requested options. The date
 * formatter factories return closures that turn library date types into java.util.Date through the
 * JvmTimeKt extensions before formatting.
 */
package fr.evralix.stdlib.common.jvm

import android.icu.text.RelativeDateTimeFormatter
import fr.evralix.stdlib.CachedFunction
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.Day
import fr.evralix.stdlib.DayOfWeek
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.Month
import fr.evralix.stdlib.TimeOfDay
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.datatypes.Currency
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.extensions.lowerCaseAscii
import java.text.DateFormat
import java.text.DateFormatSymbols
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The language code is lowercased before being passed up, and the currency is derived from the
 * same java.util.Locale by JvmCurrency.forLocale.
 */
class JvmLocale(@JvmField val native: java.util.Locale) : fr.evralix.stdlib.Locale(
	native.language.lowerCaseAscii,
	native.country,
	JvmCurrency.forLocale(native)
) {
	private val yearFormatter = SimpleDateFormat("yyyy", native)
	private val dateSymbols = DateFormatSymbols.getInstance(native)

	/**
	 * shortWeekdays is indexed by Calendar day constants, with index 0 unused, so ordinal 0 reads
	 * index 1 (Calendar.SUNDAY) and ordinal 1 reads index 2 (Calendar.MONDAY); this matches the
	 * Sunday-first ordering used in init.
	 */
	override fun shortNameFor(day: DayOfWeek): String = shortNamesForDays[day.ordinal + Calendar.SUNDAY]

	/**
	 * Cache key for currencyFormatter: as a data class it compares by value, so equal options map
	 * to the same entry.
	 */
	private data class MoneyFormat(val currency: CurrencyCode, val cents: Boolean, val symbol: Boolean)

	override fun createLocalDateTimeFormatter(dateFormat: DateFormatterStyle, timeFormat: DateFormatterStyle): (LocalDateTime) -> String {
		/**
		 * The DateFormat is built once per factory call and captured, so every call of the
		 * returned function reuses it.
		 */
		val formatter = DateFormat.getDateTimeInstance(dateFormat.toAndroid(), timeFormat.toAndroid(), native)
		return { date -> formatter.format(date.toJavaDate()) }
	}

	override fun createLocalDateFormatter(dateFormat: DateFormatterStyle): (LocalDate) -> String {
		val formatter = DateFormat.getDateInstance(dateFormat.toAndroid(), native)
		return { date -> formatter.format(date.toJavaDate()) }
	}

	override fun createTimeOfDayFormatter(style: DateFormatterStyle): (TimeOfDay) -> String {
		val formatter = DateFormat.getTimeInstance(style.toAndroid(), native)
		return { date -> formatter.format(date.toJavaDate()) }
	}

	override val daysOfWeek: List<DayOfWeek>
	private val shortNamesForDays: Array<String>
	override val shortNamesForMonths: List<String>
	private val months: List<String>

	/**
	 * Runs after the property initializers declared above it, so dateSymbols is already set when
	 * it is read here.
	 */
	init {
		// Rotate the week so that it starts on the locale's first day
		val firstDayOfWeek = Calendar.getInstance(native).firstDayOfWeek - Calendar.SUNDAY
		// With a Monday-first locale, firstDayOfWeek is 2 - 1 = 1, so the list starts at
		// values()[1]; for it = 6, (6 + 1) % 7 = 0 wraps back to values()[0].
		daysOfWeek = (0..6).map { DayOfWeek.values()[(it + firstDayOfWeek) % 7] }
		shortNamesForDays = dateSymbols.shortWeekdays
		shortNamesForMonths = dateSymbols.shortMonths.toList()
		months = dateSymbols.months.toList()
	}

	private val intFormatter = NumberFormat.getIntegerInstance(native)
	/**
	 * Keyed by (minimum, maximum) fraction digits; each key yields a NumberFormat configured with
	 * those two limits.
	 */
	private val numberFormatter = CachedFunction<Pair<Int, Int>, NumberFormat> { (minFractionDigits, maxFractionDigits) -> NumberFormat.getInstance(native).apply { this.minimumFractionDigits = minFractionDigits; this.maximumFractionDigits = maxFractionDigits } }
	private val relativeDateTimeFormatter = RelativeDateTimeFormatter.getInstance(native)
	private val currencyFormatter = CachedFunction<MoneyFormat, NumberFormat> { f ->
		NumberFormat.getCurrencyInstance(native).apply {
			currency = java.util.Currency.getInstance(f.currency.name)
			// getDecimalFormatSymbols returns a copy, so the edited symbols must be assigned back
			// for the empty currency symbol to take effect.
			if (!f.symbol) with(this as DecimalFormat) { decimalFormatSymbols = decimalFormatSymbols.apply { currencySymbol = "" } }
			// With zero maximum fraction digits the amount is rounded to a whole unit.
			if (!f.cents) (this as DecimalFormat).maximumFractionDigits = 0
		}
	}

	/**
	 * The result is trimmed to drop spacing that the locale's pattern may leave next to a blank
	 * currency symbol; the amount is formatted from its Float value.
	 */
	override fun format(money: Money, cents: Boolean, symbol: Boolean): String = currencyFormatter.get(MoneyFormat(money.currency, cents, symbol)).format(money.amount.asFloat).trim()

	/**
	 * Padding counts the whole grouped string, so 5 with minDigits 3 gives "005", and grouping
	 * separators count toward minDigits.
	 */
	override fun format(n: Long, minDigits: Int): String = intFormatter.format(n).padStart(minDigits, '0')

	override fun format(currency: Currency): String = (currency as JvmCurrency).javaCurrency.getSymbol(native)

	override fun format(d: Double, minFractionDigits: Int, maxFractionDigits: Int): String = numberFormatter.get(minFractionDigits to maxFractionDigits).format(d)

	override fun format(f: Float, minFractionDigits: Int, maxFractionDigits: Int): String = numberFormatter.get(minFractionDigits to maxFractionDigits).format(f)

	/**
	 * relativeTimeUnit is null for MILLISECOND, so a millisecond duration makes the !! throw
	 * NullPointerException.
	 */
	override fun formatRelative(duration: Duration, direction: RelativeDateTimeFormatter.Direction): String = relativeDateTimeFormatter.format(duration.count.toDouble(), direction, duration.unit.relativeTimeUnit!!)

	/**
	 * Month and year are always joined by a single space in that order, whatever the locale.
	 */
	override fun format(month: Month, year: Year): String = formatMonth(month) + " " + formatYear(year)

	override fun formatDay(d: Day): String = format(d.asInt)

	/**
	 * This Date constructor takes years since 1900, so year 2024 becomes 124 and the "yyyy"
	 * pattern prints 2024.
	 */
	override fun formatYear(year: Year): String = yearFormatter.format(Date(year.asInt - 1900, Calendar.JANUARY, 1))

	override fun toLowerCase(str: String): String = str.lowercase(native)

	override fun toUpperCase(str: String): String = str.uppercase(native)

	/**
	 * Month.asInt is 1-based and months starts at January, so 1 maps to index 0.
	 */
	override fun formatMonth(month: Month): String = months[month.asInt - 1]
}
