/*
 * Contract for calling a named remote function with optional data and suspending until it returns.
 */
package fr.evralix.applib.services

interface CloudFunctions {
    suspend fun call(name: String, data: Any? = null): Any
}
