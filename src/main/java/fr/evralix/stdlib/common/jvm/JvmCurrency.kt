/*
 * Adapts java.util.Currency to the library's Currency, where the JDK currency is looked up by the
 * name of the ISO 4217 code.
 */
package fr.evralix.stdlib.common.jvm

import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Currency
import fr.evralix.stdlib.datatypes.CurrencyCode
import java.util.Locale

data class JvmCurrency (
  override val iso4217Code: CurrencyCode,
  @JvmField val javaCurrency: java.util.Currency = java.util.Currency.getInstance(iso4217Code.name)
): Currency {

  /**
   * Turns the JDK code back into a CurrencyCode by name, and valueOf throws if the enum has no
   * such entry.
   */
  constructor(currency: java.util.Currency) : this(CurrencyCode.valueOf(currency.currencyCode), currency)

  override val symbol: String
    get() = javaCurrency.symbol

  companion object {

    fun forLocale(locale: Locale): JvmCurrency {
      // If the JDK lookup throws, the failure is reported and USD is used in its place.
      val instance: java.util.Currency = try {
        java.util.Currency.getInstance(locale)
      } catch (e: Exception) {
        assertionFailed(e, "[#JVMCURRENCY] Failed to get currency for locale $locale, using USD as fallback")
        java.util.Currency.getInstance("USD")
      }
      return JvmCurrency(instance)
    }
  }
}
