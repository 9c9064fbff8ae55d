/*
 * Exception carrying a message for users, also used as its message.
 */
package fr.evralix.stdlib.extensions

open class UserShowableException(@JvmField val userMessage: String, cause: Throwable? = null): Exception(userMessage, cause)
