/*
 * Signals an authentication failure for an unknown user, distinguished from other AuthException
 * cases only by type.
 */
package fr.evralix.stdlib.firebase

class UnknownUser: AuthException()
