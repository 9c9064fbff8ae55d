/*
 * Remembers a navigation step so it can be undone: show records the scene and the view it leaves,
 * then navigates to the target, and goBack navigates back to that recorded view with the reversed
 * transition and forgets both.
 */
package fr.evralix.applib

import fr.evralix.applib.views.SceneView
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.internalLogMessage
import fr.evralix.stdlib.logger

data class NavHelper(val to: KView, var transition: Transition) {
    var origin: KView? = null
    private var parent: SceneView? = null

    suspend fun show(parent: SceneView, transition: Transition? = null, overrideOrigin: KView? = null) {
        if (transition != null) this.transition = transition
        this.parent = parent
        this.origin = overrideOrigin ?: parent.content
        parent.navigate(to, this.transition)
    }

    fun clear() {
        this.origin = null
    }

    /**
     * Without a prior show, or after clear, origin is null, so this only logs an error and
     * returns.
     */
    suspend fun goBack() {
        val or = origin
        if (or == null) {
            if (logger.isErrorEnabled) {
                logger.log(LoggingLevel.ERROR, internalLogMessage("[#NAVHELPER] Origin is null in $this", logger), null)
            }
            return
        }
        val p = parent
        if (p != null) p.navigate(or, backTransition)
        parent = null
        origin = null
    }

    private val backTransition get() = transition.reverse
}
