/*
 * Signals an authentication failure from too many requests; callers tell it apart by type alone.
 */
package fr.evralix.stdlib.firebase

class TooManyRequests: AuthException()
