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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Job 59: the fetched values serve the session and are cached; when a later fetch fails, the cached ones serve. */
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
        Thread.sleep(1100) // the cache is older than its validity: the next session tries to fetch
        val nextSession = RemoteConfigFacade(cache, fetchInterval = 1.seconds)
        val values = onMain { nextSession.valuesForCurrentSessionAsync.await() }
        assertFalse(KwitRemoteConfigs(values).isBpcoFlowActivated)
        assertFalse(KwitRemoteConfigs(values).isAmplitudeEnabled)
    }
}
