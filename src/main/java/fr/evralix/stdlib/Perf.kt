package fr.evralix.stdlib

/**
 * Marks performance-sensitive code.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class Perf
