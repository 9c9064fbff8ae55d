/*
 * Thrown by await when a task finishes unsuccessfully without reporting an exception of its own.
 */
package fr.evralix.applib.android

class GoogleTaskUnsuccessful: Throwable()
