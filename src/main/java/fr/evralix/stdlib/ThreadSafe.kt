/*
 * Source-only marker annotation; it leaves nothing in compiled classes or at runtime.
 */
package fr.evralix.stdlib

@Retention(AnnotationRetention.SOURCE)
annotation class ThreadSafe
