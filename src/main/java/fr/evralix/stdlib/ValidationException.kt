/*
 * Carries the error messages of a failed Validation as a throwable.
 */
package fr.evralix.stdlib

class ValidationException(val errors: List<String>) : Throwable() {
   val firstError: String = errors.first()
}
