/*
 * Formats numbers, currency amounts and time-unit labels for the default locale. It also gives
 * Java-style names to the localization properties defined alongside in the string extensions.
 */
package fr.evralix.android.extensions

import fr.evralix.android.R

import java.text.DecimalFormat
import java.text.NumberFormat
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * Groups digits by the default locale, e.g. 1234567 gives "1,234,567" under an English locale.
 */
val Int.localizedString: String get() = NumberFormat.getInstance(Locale.getDefault()).format(this)

/** The Java-style names of [Int.localized] and [String.localized] that the callers use. */
fun getLocalized(id: Int): String = id.localized
@JvmName("localizedOf") fun Int.getLocalized(): String = localized
@JvmName("localizedOfKey") fun String.getLocalized(): String = localized
fun getLocalized(key: String): String = key.localized

/**
 * Keeps at most two decimals and drops trailing zeros, so 3.0 gives "3" and 2.456 gives "2.46"
 * under an English locale.
 */
val Double.localizedString: String get() = NumberFormat.getInstance(Locale.getDefault()).apply {
    minimumFractionDigits = 0
    maximumFractionDigits = 2
}.format(this)

//noinspection WeakerAccess
fun Double.toAmountString(currency: String, minFractionDigits: Int = 2, maxFractionDigits: Int = 2): String = NumberFormat.getCurrencyInstance().apply {
    // The cast gives access to decimalFormatSymbols, which NumberFormat itself does not expose.
    this as DecimalFormat

    // decimalFormatSymbols returns a copy, so the changed symbols must be assigned back for the
    // new currency symbol to take effect.
    decimalFormatSymbols = decimalFormatSymbols.apply {
        currencySymbol = currency
    }

    this.minimumFractionDigits = minFractionDigits
    this.maximumFractionDigits = maxFractionDigits
}.format(this)

/**
 * Rounds to whole units with the formatter's half-even rounding, e.g. 12.5 gives 12, with the
 * symbol placed as the locale's pattern dictates.
 */
fun Double.toAmountStringWithoutDecimals(currency: String): String = toAmountString(currency = currency, minFractionDigits = 0, maxFractionDigits = 0)
fun Number.toAmountStringWithoutDecimals(currency: String): String = toDouble().toAmountStringWithoutDecimals(currency)

/**
 * Uses the plural label only when value is above 1, so 0 and 1 both get the singular; any other
 * unit gives an empty string.
 */
fun ChronoUnit.unit(value: Int) = when (this) {
    ChronoUnit.YEARS -> (if (value > 1) R.string.commonYears else R.string.commonYear).localized
    ChronoUnit.MONTHS -> (if (value > 1) R.string.commonMonths else R.string.commonMonth).localized
    ChronoUnit.WEEKS -> (if (value > 1) R.string.commonWeeks else R.string.commonWeek).localized
    ChronoUnit.DAYS -> (if (value > 1) R.string.commonDays else R.string.commonDay).localized
    ChronoUnit.HOURS -> (if (value > 1) R.string.commonHours else R.string.commonHour).localized
    ChronoUnit.MINUTES -> (if (value > 1) R.string.commonMinutes else R.string.commonMinute).localized
    ChronoUnit.SECONDS -> (if (value > 1) R.string.commonSeconds else R.string.commonSecond).localized
    else -> ""
}
