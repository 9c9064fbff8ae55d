/*
 * Pairs an Amount with a currency code; every operator scales only the amount and keeps the
 * currency.
 */
package fr.evralix.stdlib.datatypes

import kotlin.math.max

data class Money(val amount: Amount, @JvmField val currency: CurrencyCode){
    operator fun times(x: Long) = Money(amount.times(x), currency)
    operator fun times(x: Float) = Money(amount.times(x), currency)
    operator fun times(x: Int) = Money(amount.times(x), currency)
    operator fun div(x: Int) = Money(amount.div(x), currency)

    /**
     * Example: 25 percent off 40 gives 30.
     */
    fun promotion(percent: Float) = Money(amount - amount*percent /100, currency)
    /**
     * Returns the fraction saved against normalPrice, floored at 0: 8 against 10 gives 0.2, and 12
     * against 10 gives 0.
     */
    fun reductionComparedTo(normalPrice: Money) = max(1f - (amount.asFloat / normalPrice.amount.asFloat), 0f)

    companion object {
        @JvmField
        val ZERO = Money(Amount(0f), CurrencyCode.EUR)
    }
}
