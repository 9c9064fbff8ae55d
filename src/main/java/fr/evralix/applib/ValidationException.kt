/*
 * Exception that carries the KView whose validation failed.
 */
package fr.evralix.applib

class ValidationException(@JvmField val source: KView) : Exception("Validation failed")
