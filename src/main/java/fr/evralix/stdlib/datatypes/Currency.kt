/*
 * Looks up a Currency for a code through the platform, and maps a null code to null.
 */
package fr.evralix.stdlib.datatypes

import fr.evralix.stdlib.platform

interface Currency {
    companion object {
        operator fun get(code: CurrencyCode): Currency = platform.getCurrency(code)
        fun CurrencyCode?.toCurrency(): Currency? = this?.let { get(it) }
    }
    val iso4217Code: CurrencyCode
    val symbol: String
}
