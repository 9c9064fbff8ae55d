/*
 * Sends analytics to Flurry; the constructor configures and starts the Flurry agent globally, so
 * user ids, events and properties go through its static API.
 */
package fr.evralix.applib.android.natives

import android.content.Context
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryPerformance
import fr.evralix.applib.natives.AnalyticsNative
import fr.evralix.stdlib.Event

class AndroidFlurry(context: Context, apiKey: String, version: String): AnalyticsNative {
	init {
		FlurryAgent.Builder()
			.withCaptureUncaughtExceptions(true)
			.withDataSaleOptOut(true)
			.withLogEnabled(false)
			.withIncludeBackgroundSessionsInMetrics(true)
			.withPerformanceMetrics(FlurryPerformance.ALL)
			.build(context, apiKey)
		FlurryAgent.setReportLocation(false)
		FlurryAgent.setVersionName(version)
	}

	/**
	 * A null id and resetSession are ignored.
	 */
	override fun setUserID(userId: String?, resetSession: Boolean) { if (userId != null) FlurryAgent.setUserId(userId) }
	/**
	 * Parameter values are sent as text, nulls as "null"; null or empty parameters log the bare
	 * event name.
	 */
	override fun logEvent(event: Event) { event.params.let { params -> if (params == null || params.isEmpty()) FlurryAgent.logEvent(event.name) else FlurryAgent.logEvent(event.name, params.mapValues { it.value.toString() }) } }
	override fun setUserProperty(key: String, value: String?) = FlurryAgent.UserProperties.set(key, value)
}
