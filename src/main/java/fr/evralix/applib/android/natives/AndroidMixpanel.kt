/*
 * Adapts the AnalyticsFacade calls to one Mixpanel instance built from the context and token.
 * Events are tracked by name with their parameters copied into a JSON object, or no properties
 * when there are none.
 */
package fr.evralix.applib.android.natives

import android.content.Context
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.mixpanel.android.util.MPLog
import fr.evralix.applib.facades.AnalyticsFacade
import fr.evralix.stdlib.Event
import org.json.JSONObject

class AndroidMixpanel(appContext: Context, token: String): AnalyticsFacade {
    init {
        MPLog.setLevel(MPLog.ERROR)
    }
    private val mixpanel = MixpanelAPI.getInstance(appContext, token, true)
    override fun logEvent(event: Event) {
        mixpanel
                .track(event.name, event.params?.let { params ->
                    JSONObject().apply { for ((key, value) in params) put(key, value) }
                })
    }

    /**
     * resetSession is ignored here; only the ID is passed to identify.
     */
    override fun setUserID(userId: String?, resetSession: Boolean) { mixpanel.identify(userId) }

    override fun setUserProperty(key: String, value: Any?) {
        mixpanel.registerSuperProperties(JSONObject(mapOf(key to value)))
    }


}
