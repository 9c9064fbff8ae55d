/*
 * Declares a stateless AuthException subtype, told apart from others by type alone.
 */
package fr.evralix.stdlib.fir

class UserAlreadyExists : AuthException()
