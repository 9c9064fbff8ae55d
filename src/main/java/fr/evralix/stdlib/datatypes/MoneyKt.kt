/*
 * Top-level helpers, exposed to Java as MoneyKt, for building Amount and Money values and for
 * summing Amounts through their Float values.
 */
@file:JvmName("MoneyKt")

package fr.evralix.stdlib.datatypes

fun Float.toAmount() = Amount(this)
inline fun <T> Iterable<T>.sumOfAmount(f: (T) -> Amount): Amount {
    var sum = 0f
    for (element in this) sum += f(element).asFloat
    return Amount(sum)
}
inline fun Iterable<Amount>.sum(): Amount {
    var sum = 0f
    for (element in this) sum += element.asFloat
    return Amount(sum)
}

/**
 * Lets a code be called like a function: EUR(5) gives Money of 5 in EUR.
 */
operator fun <N: Number> CurrencyCode.invoke(amount: N) = Money(Amount(amount.toFloat()), this)

inline val CurrencyCode.currency get() = Currency.get(this)

@JvmName("currencyOf") fun getCurrency(code: CurrencyCode) = code.currency
