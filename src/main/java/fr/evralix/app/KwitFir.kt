/*
 * Connects the app to a per-user Firebase database and tracks whether a user is logged in to it.
 * initDb builds a KwitFirUserDb, waits for the user record to be initialised and then publishes it
 * in both userDb and model.db. After that it logs new accounts and subscribes to Tabado push
 * topics. loggedOut closes and clears that database. On Android, list values of the
 * activePlaySubscriptions node are forwarded to activePlaySubsChannel until close stops the
 * listener.
 */
package fr.evralix.app

import fr.evralix.app.model.AppModel
import fr.evralix.applib.Device
import fr.evralix.applib.launchUI
import fr.evralix.applib.services.CloudFunctions
import fr.evralix.applib.services.FirProfile
import fr.evralix.stdlib.EpochClock
import fr.evralix.stdlib.OS
import fr.evralix.stdlib.fir.FirebaseDB
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.Var
import kotlinx.coroutines.channels.Channel
import java.io.Closeable

class KwitFir(
    val firDb: FirebaseDB,
    private val cloudFunctions: CloudFunctions,
    private val clock: EpochClock,
    private val device: Device,
    private val topics: KwitTopics,
    private val analytics: KwitAppAnalytics,
): Closeable {
    /**
     * Receives the user's ACTIVE_PLAY subscription list whenever it changes on FIR (Android only).
     */
    val activePlaySubsChannel = Channel<List<String>>(-1)

    /**
     * Set only by initDb and cleared by loggedOut; isLoggedInToFir is derived from it.
     */
    var userDb: KwitFirUserDb? by Var(null)
    private val activePlaySubscriptions = firDb.ref("activePlaySubscriptions").keepSynced()
    /**
     * The listener exists only on Android, so on other platforms the field is null and close does
     * nothing.
     */
    private val apsCallback: Closeable? = if (device.os == OS.android) {
        // Values that are not a list return early, so nothing is sent to the channel for them.
        activePlaySubscriptions.onValueChange { activePlaySubsChannel.offer(it as? List<String> ?: return@onValueChange) }
    } else null

    override fun close() {
        apsCallback?.close()
    }

    val isLoggedInToFir: Boolean get() = userDb != null

    suspend fun initDb(firProfile: FirProfile, model: AppModel): KwitFirUserDb {
        val db = KwitFirUserDb(firDb, device, firProfile)
        logger.info("FIR /users at ${db.usersRef.consoleUrl}")
        logger.info("FIR /diary at ${db.diaryRef.consoleUrl}")
        // Captured before init, so the login time marks the start of init; it also stands in as
        // the account creation date when the model has none.
        val now = clock.now()
        db.initUser(model)
        // userDb is published only after this returns, so isLoggedInToFir stays false until the
        // user record is ready.
        db.awaitUserInit()
        // Login info is written in the background, without delaying the init
        db.scope.launchUI { db.writeLoginInfo(now, model.accountCreationDate ?: now) }
        userDb = db
        model.db = db
        if (db.isNewUser) analytics.logAccountCreated()
        topics.subscribeToTabado(schoolId = model.tabado.school?.id, regionId = model.tabado.region?.id)
        return db
    }

    fun loggedOut() {
        logger.debug("Logging out from FIR DB (id=${userDb?.id})")
        // The old database is closed before the reference is dropped, so its resources are
        // released.
        userDb?.close()
        userDb = null
    }

    // Firebase helpers /////////////////////////////////////////////////////////////////////////////////////////////////


    suspend fun deleteUser() {
        cloudFunctions.call("deleteUser")
    }
}
