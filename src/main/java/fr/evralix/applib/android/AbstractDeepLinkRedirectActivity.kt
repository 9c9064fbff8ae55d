package fr.evralix.applib.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import fr.evralix.stdlib.debug
import fr.evralix.stdlib.logger

/** Dummy activity required for deep links which, when an intent is received, redirects to a specified real activity. */
abstract class AbstractDeepLinkRedirectActivity: Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.dataString
        logger.debug { "[#DEEPLINK] Deep link activity started with URL $url. Will launch ${getRealActivityClass()}" }
        startActivity(Intent(this, getRealActivityClass()).apply {
            // Closes activities above an existing instance of the real activity in the task
            // instead of stacking another one.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The URL may be null when the intent carries no data.
            putExtra("__intentUrl", url)
        })
        // Finishing keeps this redirect activity off the back stack.
        finish()
    }

    protected abstract fun getRealActivityClass(): Class<*>
}
