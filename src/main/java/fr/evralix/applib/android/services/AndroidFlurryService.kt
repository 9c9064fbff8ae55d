/*
 * Configures the Flurry analytics agent as soon as the service is constructed. After that, user
 * ids, events and user properties are forwarded straight to the agent.
 */
package fr.evralix.applib.android.services

import android.content.Context
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryPerformance
import fr.evralix.applib.services.FlurryService
import fr.evralix.stdlib.datatypes.AppVersion

class AndroidFlurryService(context: Context, apiKey: String, version: AppVersion): FlurryService {
    /**
     * The builder's build call runs before the other FlurryAgent calls below. Once the agent
     * exists, location reporting is turned off and the version name is set from
     * version.toString().
     */
    init {
        FlurryAgent.Builder()
            .withCaptureUncaughtExceptions(true)
            .withDataSaleOptOut(true)
            .withLogEnabled(false)
            .withIncludeBackgroundSessionsInMetrics(true)
            .withPerformanceMetrics(FlurryPerformance.ALL)
            .build(context, apiKey)
        FlurryAgent.setReportLocation(false)
        FlurryAgent.setVersionName(version.toString())
    }
    override fun setUserID(userId: String) { FlurryAgent.setUserId(userId) }
    override fun logEvent(name: String, params: Map<String, String>) {
        // Empty params log a bare event.
        if (params.isEmpty()) FlurryAgent.logEvent(name)
        else FlurryAgent.logEvent(name, params)
    }
    override fun setUserProperty(key: String, value: String) { FlurryAgent.UserProperties.set(key, value) }
}
