/*
 * Exception raised when a reference does not match a route.
 */
package fr.evralix.stdlib.network

class RouteNotMatched(message: String, causedBy: Throwable? = null) : Exception(message, causedBy)
