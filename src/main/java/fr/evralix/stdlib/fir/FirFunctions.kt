/*
 * Contract for calling a named remote function with a map payload and suspending until its map
 * result arrives.
 */
package fr.evralix.stdlib.fir

interface FirFunctions {
  @Suppress("EXPERIMENTAL_API_USAGE")
  suspend fun call(name: String, data: Map<String, *>): Map<String, *>
}
