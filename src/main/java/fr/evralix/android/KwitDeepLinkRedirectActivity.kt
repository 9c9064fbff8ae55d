package fr.evralix.android

import fr.evralix.applib.android.AbstractDeepLinkRedirectActivity

/**
 * Receives the deep links and passes them on to [KwitActivity].
 */
class KwitDeepLinkRedirectActivity : AbstractDeepLinkRedirectActivity() {
    override fun getRealActivityClass(): Class<*> = KwitActivity::class.java
}
