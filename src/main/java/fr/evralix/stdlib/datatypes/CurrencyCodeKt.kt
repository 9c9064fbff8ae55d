/*
 * Converts text to a CurrencyCode via CurrencyCode.parseCurrencySymbol.
 */
@file:JvmName("CurrencyCodeKt")

package fr.evralix.stdlib.datatypes

fun String.toCurrencyCode() = CurrencyCode.parseCurrencySymbol(this)
