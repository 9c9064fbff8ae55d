/*
 * A marker annotation with source retention, so it is dropped during compilation.
 */
package fr.evralix.stdlib

@Retention(AnnotationRetention.SOURCE)
annotation class VisibleForTesting
