/*
 * Contract for suspending until internet connectivity is available.
 */
package fr.evralix.applib.services

interface NetworkService {
    suspend fun awaitInternetConnectivity()
}
