/*
 * Pairs each currency code with a symbol and a display label, listing the supported currencies in
 * a fixed order.
 */
package fr.evralix.stdlib.datatypes

import fr.evralix.stdlib.datatypes.CurrencyCode.*

data class KwitCurrency(
	val code: CurrencyCode,
	val symbol: String,
	val displayText: String
) {
	companion object {
		/**
		 * Symbols can repeat, like ¥ for CNY and JPY, so displayText appends the code to keep such
		 * entries distinguishable.
		 */
		val allCases = listOf(
			KwitCurrency(EUR, "€", "€"),
			KwitCurrency(USD, "$", "$"),
			KwitCurrency(CAD, "C$", "C$"),
			KwitCurrency(GBP, "£", "£"),
			KwitCurrency(DKK, "kr.", "kr. (DKK)"),
			KwitCurrency(SEK, "kr", "kr (SEK)"),
			KwitCurrency(CNY, "¥", "¥ (CNY)"),
			KwitCurrency(JPY, "¥", "¥ (JPY)"),
			KwitCurrency(CHF, "CHF", "CHF"),
			KwitCurrency(BRL, "R$", "R$"),
			KwitCurrency(INR, "₹", "₹"),
			KwitCurrency(KRW, "₩", "₩"),
			KwitCurrency(RUB, "руб", "руб"),
			KwitCurrency(KZT, "₸", "₸"),
			KwitCurrency(BDT, "৳", "৳")
		)
	}
}
