/*
 * Keeps one process-wide NavigationManager that tab-bar code forwards navigations and modal
 * presentations to. Until it is assigned, both calls silently do nothing.
 */
package fr.evralix.android.viewcontroller.main

import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.android.NavigationItem
import fr.evralix.applib.android.NavigationManager

object KwitTabBarNavigation {
    var navigationManager: NavigationManager? = null

    fun navigate(view: NavigationItem) {
        navigationManager?.navigate(view)
    }

    fun presentModal(vc: NavigationItem, transition: Transition = Transitions.coverVertical) {
        navigationManager?.presentModal(vc, transition)
    }
}
