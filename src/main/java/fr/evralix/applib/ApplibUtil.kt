/*
 * Throws ValidationException for a view; the Nothing return lets it stand in expression positions.
 */
package fr.evralix.applib

fun invalid(source: KView): Nothing = throw ValidationException(source)
