package fr.evralix.app.partners

import fr.evralix.android.launchApp
import fr.evralix.android.onMain
import fr.evralix.android.runUntil
import fr.evralix.android.startedApp
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.services.KwitRemoteConfigs
import fr.evralix.applib.facades.RemoteConfigFacade
import fr.evralix.stdlib.seconds
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Job 59: the fetched values serve the session and are cached; a later session is served the cached ones at once while
 * they are valid, and when its fetch fails past their validity.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigCacheTest {
    @Test
    fun theCachedValuesServeWhenTheFetchFails() {
        val template = File.createTempFile("remoteconfig", ".json").apply { writeText("""{"bpco_flow_activated": "false", "amplitude_disabled": "true"}""") }
        System.setProperty("firebase.remoteconfig.template", template.path)
        launchApp()
        val app = startedApp()
        assertFalse(app.remoteConfigs.isBpcoFlowActivated)
        runUntil { !KwitAppAnalytics.instance.isAmplitudeEnabled } // set from the values at the start

        val cache = File(app.minimal.cachesRoot, "remoteconfigs.json")
        runUntil { cache.exists() }
        template.writeText("not JSON") // the server can no longer be read
        Thread.sleep(1100) // the cache is older than the fetch interval
        val start = System.currentTimeMillis()
        val session = RemoteConfigFacade(cache, fetchInterval = 1.seconds) // as the app builds it: the cache serves, refreshed in the background
        assertFalse(KwitRemoteConfigs(onMain { session.valuesForCurrentSessionAsync.await() }).isBpcoFlowActivated)
        assertTrue(System.currentTimeMillis() - start < 7000) // with no wait for the download
        val nextSession = RemoteConfigFacade(cache, validity = 1.seconds, fetchInterval = 1.seconds) // older than its validity: it tries to fetch
        val values = onMain { nextSession.valuesForCurrentSessionAsync.await() }
        assertFalse(KwitRemoteConfigs(values).isBpcoFlowActivated)
        assertFalse(KwitRemoteConfigs(values).isAmplitudeEnabled)
    }
}
