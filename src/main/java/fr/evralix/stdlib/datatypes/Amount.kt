/*
 * Amount wraps a Float quantity. Every operator returns a new Amount or a Float, toMoney pairs it
 * with a CurrencyCode, and floatAdapter converts to and from Float.
 */
package fr.evralix.stdlib.datatypes

import fr.evralix.stdlib.Adapter

data class Amount(val asFloat: Float): Comparable<Amount> {
    /** The same number as [asFloat], in the form many callers read it. */
    val value: Float get() = asFloat

    companion object {
        val ZERO = Amount(0f)

        val floatAdapter = Adapter.of(::Amount, Amount::asFloat)
    }

    operator fun times(x: Float) = Amount(asFloat * x)

    operator fun times(x: Double) = Amount((asFloat * x).toFloat())

    operator fun times(x: Int) = Amount(asFloat * x)

    operator fun times(x: Long) = Amount(asFloat * x)

    operator fun div(x: Int) = Amount(asFloat / x)

    /**
     * Returns a plain Float ratio, for example Amount(6f) / Amount(4f) = 1.5f.
     */
    operator fun div(x: Amount) = asFloat / x.asFloat

    operator fun plus(x: Amount) = Amount(asFloat + x.asFloat)

    operator fun minus(x: Amount) = Amount(asFloat - x.asFloat)

    override fun toString() = asFloat.toString()

    /**
     * Takes percent off, for example Amount(50f).promotion(20f) = 50 - 20 * 50 / 100 = 40.
     */
    fun promotion(percent: Float) = Amount(asFloat - percent * asFloat / 100)

    fun toMoney(currency: CurrencyCode) = Money(this, currency)

    override fun compareTo(other: Amount) = asFloat.compareTo(other.asFloat)
}
