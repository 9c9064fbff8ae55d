/*
 * Contract for subscription purchases and offerings, exposing the purchase status both as a
 * property and as an observable.
 */
package fr.evralix.applib.services

import fr.evralix.applib.Screen
import fr.evralix.stdlib.obs.Obs

interface AppStoreService {
    var status: PurchaseStatus
    fun loggedIn(id: String)
    fun loggedOut()

    /**
     * Returns null when nothing is cached under that name, so getOfferings then refreshes all
     * offerings and falls back to an empty list if the name is still missing.
     */
    fun getCachedOfferings(offeringName: String): List<Subscription>?
    suspend fun getOfferings(offeringName: String): List<Subscription> =
        getCachedOfferings(offeringName) ?: refreshOfferings()[offeringName] ?: emptyList()
    suspend fun refreshOfferings(): Map<String, List<Subscription>>
    suspend fun purchase(subscription: Subscription, screen: Screen): PurchaseStatus
    val eligibleToFreePeriod: Boolean
    val statusObs: Obs<PurchaseStatus>
}

const val PREMIUM_ENTITLEMENT_ID = "Premium"
