/*
 * Gives any implementer locale-aware formatting of numbers, dates, times, money and durations.
 * Each extension forwards to a format call on the implementer's locale, so one locale property
 * drives every output.
 */
package fr.evralix.stdlib

import android.icu.text.RelativeDateTimeFormatter
import fr.evralix.stdlib.datatypes.Currency
import fr.evralix.stdlib.datatypes.Money

interface Formatters {
    val locale:Locale

    /**
     * By default, up to three fraction digits are shown and none are forced.
     */
    fun Double.formatted(minFractionDigits:Int = 0, maxFractionDigits:Int = 3) = locale.format(this, minFractionDigits, maxFractionDigits)
    fun Float.formatted(minFractionDigits:Int = 0, maxFractionDigits:Int = 3) = locale.format(this, minFractionDigits, maxFractionDigits)
    fun Int.formatted(minDigits:Int = 1) = locale.format(this, minDigits)
    fun Long.formatted(minDigits:Int = 1) = locale.format(this, minDigits)
    /**
     * When timeStyle is omitted, it takes the value of dateStyle.
     */
    fun LocalDateTime.formatted(dateStyle: DateFormatterStyle, timeStyle: DateFormatterStyle = dateStyle): String = locale.format(this,  dateStyle, timeStyle)
    fun TimeOfDay.formatted(style: DateFormatterStyle): String = locale.format(this, style)
    fun Currency.formatted(): String = locale.format(this)
    fun Money.formatted(cents: Boolean = true, symbol: Boolean = true): String = locale.format(this, cents, symbol)
    fun Year.formatted(): String = locale.formatYear(this)
    fun LocalDate.formatted(style: DateFormatterStyle): String = locale.format(this, style)
    /**
     * Scales a fraction to a percent figure, so 0.25f becomes 25.0, then formats it with zero
     * fraction digits.
     */
    fun Float.formattedPercentage(): String = (100.0f * this).formatted(0, 0)
    // The one-argument call forms, e.g. formatted(price). Forms with more arguments would have the
    // JVM signature of the extensions above (an interface member cannot take @JvmName).
    fun formatted(x: Int) = x.formatted()
    fun formatted(x: Long) = x.formatted()
    fun formatted(x: Float) = x.formatted()
    fun formatted(x: Double) = x.formatted()
    fun formatted(x: Money) = x.formatted()
    /**
     * The direction, from ICU's RelativeDateTimeFormatter, says whether the duration lies before
     * or after now.
     */
    fun Duration.formattedRelative(direction: RelativeDateTimeFormatter.Direction): String = locale.formatRelative(this, direction)
}
