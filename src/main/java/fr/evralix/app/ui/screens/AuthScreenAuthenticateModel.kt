package fr.evralix.app.ui.screens

import fr.evralix.app.model.AppUserModel
import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.applib.facades.FirAuthFacade
import fr.evralix.applib.facades.FirProfile
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.seconds
import fr.evralix.stdlib.extensions.asyncIO
import fr.evralix.stdlib.extensions.awaitBounded
import java.util.concurrent.CancellationException

/**
 * Any exception from doAuth propagates to the caller; only the purchase-sync check after it is
 * caught.
 */
suspend fun FirAuthFacade.authenticateModel(screen: AuthScreen, doAuth: suspend () -> FirProfile): AppUserModel {
    // first authenticate with Firebase
    val profile = doAuth()
    // Started before the model is built so the purchase sync can run while the session is
    // assembled.
    val async = asyncIO { screen.authenticateSyncPurchases() }
    val ourDoc = AppUserSessionBuilder.build(
        profile,
        screen.app,
        screen.obData,
        screen.marketingAccepted,
    )
    val logger = screen.logger
    try {
        // wait at most 5 seconds for the purchase sync; null on timeout
        async.awaitBounded(5.seconds)?.let {
            // a RevenueCat Pro end date without any purchased product is inconsistent
            if (it.allPurchasedProductIds.isEmpty() && ourDoc.user.revenueCatProEndDate != null) {
                assertionFailed(IllegalStateException("User has revenueCatProEndDate set while having no purchased products"))
            }
        }
    } catch (e: Throwable) {
        // Cancellation is logged only at debug level, apart from real errors, which are logged
        // with their exception.
        if (e is CancellationException) {
            if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Cancelled: ", null)
        } else if (logger.isErrorEnabled) {
            logger.log(LoggingLevel.ERROR, "Error: ", e)
        }
    }
    // failures are only logged; the model is returned either way
    return ourDoc
}
