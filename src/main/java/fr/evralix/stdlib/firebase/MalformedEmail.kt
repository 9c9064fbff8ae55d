/*
 * Signals an authentication failure for a malformed email, carrying no data beyond its type.
 */
package fr.evralix.stdlib.firebase

class MalformedEmail: AuthException()
