/*
 * Describes a fixed set of currencies, each tied to one CurrencyLocale entry whose ordinal indexes
 * three parallel lists of symbols, ISO codes and display texts.
 */
package fr.evralix.android.classes

import fr.evralix.stdlib.IntEnum

internal class KwitCurrency private constructor(
	private val locale: CurrencyLocale
) {
	/**
	 * Entry order must match the three lists, because inserting an entry here shifts every lookup
	 * after it.
	 */
	private enum class CurrencyLocale : IntEnum {
		indian,
		danish,
		swedish,
		japan,
		chinese,
		european,
		american,
		canadian,
		british,
		swiss,
		brazilian,
		korean,
		russian,
		kazakhstani,
		bangladeshi;

		override val rawValue: Int
			get() = ordinal
	}

	val symbol: String
		get() = symbols[locale.rawValue]

	val code: String
		get() = isoCodes[locale.rawValue]

	val displayText: String
		get() = displayTexts[locale.rawValue]

	companion object {
		private val symbols = listOf(
			"₹", "kr.", "kr", "¥", "¥", "€", "$",
			"C$", "£", "CHF", "R$", "₩", "руб", "₸", "৳"
		)

		private val isoCodes = listOf(
			"INR", "DKK", "SEK", "JPY", "CNY", "EUR", "USD",
			"CAD", "GBP", "CHF", "BRL", "KRW", "RUB", "KZT", "BDT"
		)

		private val displayTexts = listOf(
			"₹", "kr. (DKK)", "kr (SEK)", "¥ (JPY)", "¥ (CNY)", "€", "$",
			"C$", "£", "CHF", "R$", "₩", "руб", "₸", "৳"
		)

		val allCases: List<KwitCurrency> = CurrencyLocale.entries.map { KwitCurrency(it) }

		operator fun invoke(symbol: String): KwitCurrency? {
			// Symbols repeat, so "¥" matches japan first and gives JPY, never CNY; an unknown
			// symbol gives null.
			return symbols.indexOf(symbol).takeIf { it >= 0 }?.let { allCases[it] }
		}
	}
}
