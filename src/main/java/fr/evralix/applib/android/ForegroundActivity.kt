/*
 * Registers itself with the application on construction and keeps the latest resumed activity. A
 * pause clears it only when that same activity pauses, so a late pause from an older activity
 * keeps the newer one.
 */
package fr.evralix.applib.android

import android.app.Activity
import android.app.Application

class ForegroundActivity(app: Application): BaseActivityLifeCycleCallbacks() {
	init {app.registerActivityLifecycleCallbacks(this)}
	var value: Activity? = null
		private set
	
	override fun onActivityPaused(activity: Activity) {if (activity == value) value = null}
	override fun onActivityResumed(activity: Activity) {value = activity}
}
