/*
 * Forwards analytics events and user data to Firebase Analytics.
 */
package fr.evralix.applib.android.natives

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import fr.evralix.applib.android.set
import fr.evralix.applib.natives.AnalyticsNative
import fr.evralix.stdlib.Event

class AndroidFirAnalytics(private val fir: FirebaseAnalytics): AnalyticsNative {
	constructor(context: Context) : this(FirebaseAnalytics.getInstance(context))
	/**
	 * A null or empty parameter map sends no Bundle; otherwise each entry goes through the set
	 * extension into a new Bundle.
	 */
	override fun logEvent(event: Event) = fir.logEvent(event.name, event.params?.takeUnless(Map<*, *>::isEmpty)?.let { Bundle().apply { for((k, v) in it) set(k, v) } })
	override fun setUserProperty(key: String, value: String?) = fir.setUserProperty(key, value)
	/**
	 * resetSession is ignored.
	 */
	override fun setUserID(userId: String?, resetSession: Boolean) = fir.setUserId(userId)
}
