/*
 * Exception whose message names the failed key and locale, with an optional cause.
 */
package fr.evralix.android.jc.extensions

internal class LocalizationError(key: String, locale: String, cause: Throwable?) : Exception("LocalizationError key=$key locale=$locale", cause)
