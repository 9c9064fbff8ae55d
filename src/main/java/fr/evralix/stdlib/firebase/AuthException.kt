/*
 * Abstract Throwable subclass whose optional message defaults to null.
 */
package fr.evralix.stdlib.firebase

abstract class AuthException(msg: String? = null) : Throwable(msg)
