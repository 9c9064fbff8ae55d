package fr.evralix.android

/**
 * The message carries both the locale and its source.
 */
class WrongLanguageException(locale: String, source: String) : Exception("wrong language in appContext locale=$locale source=$source")
