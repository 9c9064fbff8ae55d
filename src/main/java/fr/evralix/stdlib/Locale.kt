/*
 * Provides locale-bound formatting and parsing. Subclasses supply the language and region strings,
 * a currency, case mapping, number and money formatting, and factories for date, date-time and
 * time-of-day formatters. This class derives the locale identifiers from those strings. Date and
 * time formatting goes through functions that `cached` wraps around the abstract factories, keyed
 * by style. Number parsing is shared by all locales, and intAdapter pairs Int formatting with
 * parseInt for two-way conversion.
 */
package fr.evralix.stdlib

import android.icu.text.RelativeDateTimeFormatter
import fr.evralix.stdlib.datatypes.Currency
import fr.evralix.stdlib.datatypes.LanguageCode
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.datatypes.toAmount

abstract class Locale(@JvmField val languageCodeString: String, @JvmField val regionString: String, @JvmField val currency: Currency) {
    @JvmField val languageCode = LanguageCode.parse(languageCodeString)
    @JvmField val currencyCode = currency.iso4217Code
    /**
     * For "fr" and "FR", name is "fr_FR" and bcp47String is "fr-FR".
     */
    @JvmField val name = "${languageCodeString}_$regionString"
    @JvmField val bcp47String = "$languageCodeString-$regionString"
    protected abstract fun createLocalDateTimeFormatter(dateFormat: DateFormatterStyle, timeFormat: DateFormatterStyle): ((LocalDateTime) -> String)
    protected abstract fun createLocalDateFormatter(dateFormat: DateFormatterStyle): (LocalDate) -> String
    protected abstract fun createTimeOfDayFormatter(style: DateFormatterStyle): (TimeOfDay) -> String
    /**
     * Keyed by the (dateStyle, timeStyle) pair, so each combination is built by
     * createLocalDateTimeFormatter under its own key.
     */
    private val dateTimeCache = cached { (dateStyle, timeStyle): Pair<DateFormatterStyle, DateFormatterStyle> ->
        createLocalDateTimeFormatter(dateStyle, timeStyle)
    }
    private val dateCache = cached { style: DateFormatterStyle ->
        createLocalDateFormatter(style)
    }
    private val timeCache = cached { style: DateFormatterStyle ->
        createTimeOfDayFormatter(style)
    }

    abstract fun toUpperCase(str: String): String
    abstract fun toLowerCase(str: String): String

    abstract fun format(l: Long, minDigits: Int): String
    /**
     * Every Int and Long overload ends in format(Long, Int); a plain Int becomes
     * format(i.toLong(), 1).
     */
    open fun format(l: Long): String = format(l, 1)
    open fun format(i: Int, minDigits: Int): String = format(i.toLong(), minDigits)
    open fun format(i: Int): String = format(i, 1)
    abstract fun format(f: Float, minFractionDigits: Int = 0, maxFractionDigits: Int = 1): String
    abstract fun format(d: Double, minFractionDigits: Int = 0, maxFractionDigits: Int = 1): String
    abstract fun format(currency: Currency): String
    abstract fun format(money: Money, cents: Boolean = true, symbol: Boolean = true): String
    /**
     * Omitting timeStyle reuses dateStyle, so the key becomes (dateStyle, dateStyle).
     */
    fun format(localDateTime: LocalDateTime, dateStyle: DateFormatterStyle, timeStyle: DateFormatterStyle = dateStyle): String {
        return dateTimeCache((dateStyle to timeStyle))(localDateTime)
    }
    fun format(localDate: LocalDate, style: DateFormatterStyle): String {
        return dateCache(style)(localDate)
    }
    fun format(value: TimeOfDay, style: DateFormatterStyle): String {
        return timeCache(style)(value)
    }

    /**
     * Whitespace is stripped first, so "1 000" gives 1000; any other non-numeric text yields null.
     */
    fun parseInt(str: String) = str.filterNot { it.isWhitespace() }.toIntOrNull()
    /**
     * Commas become dots after whitespace removal, so "3 ,5" parses as 3.5f.
     */
    fun parseFloat(str: String) = str.filterNot { it.isWhitespace() }.replace(',', '.').toFloatOrNull()
    fun parseAmount(str: String) = parseFloat(str)?.toAmount()

    abstract fun format(month: Month, year: Year): String
    fun formatYearMonth(yearMonth: YearMonth) = formatMonth(yearMonth.month) + " " + formatYear(yearMonth.year)
    abstract fun formatRelative(duration: Duration, direction: RelativeDateTimeFormatter.Direction): String
    abstract fun formatMonth(month: Month): String
    abstract fun formatYear(year: Year): String
    abstract fun formatDay(d: Day): String

    abstract val daysOfWeek: List<DayOfWeek>
    /**
     * Indexes the first entry directly, so an empty daysOfWeek from a subclass throws.
     */
    val firstDayOfWeek get() = daysOfWeek[0]
    abstract fun shortNameFor(day: DayOfWeek): String
    abstract val shortNamesForMonths: List<String>
    /**
     * Month.asInt is shifted down by one, so asInt 3 reads index 2.
     */
    fun shortNameFor(month: Month) = shortNamesForMonths[month.asInt - 1]

    override fun toString() = name
    /**
     * Nulls pass through in both directions; invoke goes through format(Int), so minDigits is 1.
     */
    @JvmField val intAdapter: Adapter<Int?, String?> = object: Adapter<Int?, String?> {
        override fun invoke(t: Int?) = t?.let { format(it) }
        override fun invokeReverse(u: String?) = u?.let { parseInt(it) }
    }
}
