/*
 * Signals an authentication failure for a password judged too weak; it holds no extra state.
 */
package fr.evralix.stdlib.firebase

class PasswordTooWeak: AuthException()
