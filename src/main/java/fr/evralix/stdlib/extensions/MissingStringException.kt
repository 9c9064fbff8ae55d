/*
 * An exception with the fixed message "Missing string" and no cause.
 */
package fr.evralix.stdlib.extensions

class MissingStringException: Exception("Missing string")
