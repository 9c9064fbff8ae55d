/*
 * Exception carrying the failed localization key and locale in its message, with optional cause.
 */
package fr.evralix.android.extensions

internal class LocalizationError(key: String, locale: String, cause: Throwable?) : Exception("LocalizationError key=${key} locale=${locale}", cause)
