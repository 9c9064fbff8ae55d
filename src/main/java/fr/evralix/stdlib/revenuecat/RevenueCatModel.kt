/*
 * Replaces an offering id with the remote config's mapped id when one is available; otherwise
 * keeps the original.
 */
package fr.evralix.stdlib.revenuecat

import fr.evralix.app.ui.KwitApp

fun String.applyGexOfferings(): String =
    KwitApp.instance?.remoteConfigs?.gexOfferingsConfig?.let {
        it.offeringIdToUse(this)
    } ?: this

fun OfferKey.applyGexOfferings(): OfferKey = copy(offeringId = offeringId.applyGexOfferings())
