/*
 * Maps DateFormatterStyle to DateFormat style constants and exposes the java.util.Locale of a
 * library Locale, which must be a JvmLocale or the cast throws.
 */
@file:JvmName("JvmLocaleKt")

package fr.evralix.stdlib.common.jvm

import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.Locale
import java.text.DateFormat

internal fun DateFormatterStyle.toAndroid(): Int = when (this) {
	DateFormatterStyle.FULL   -> DateFormat.FULL
	DateFormatterStyle.LONG   -> DateFormat.LONG
	DateFormatterStyle.MEDIUM -> DateFormat.MEDIUM
	DateFormatterStyle.SHORT  -> DateFormat.SHORT
}

val Locale.native: java.util.Locale get() = (this as JvmLocale).native
