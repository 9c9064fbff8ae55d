/*
 * Subclass of AuthException that adds no state of its own.
 */
package fr.evralix.stdlib.firebase

class WrongPassword : AuthException()
