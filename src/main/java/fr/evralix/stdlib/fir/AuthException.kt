/*
 * Abstract Throwable base for authentication failures, carrying an optional message.
 */
package fr.evralix.stdlib.fir

abstract class AuthException(msg: String? = null) : Throwable(msg)
