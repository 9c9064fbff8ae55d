/*
 * Forwards navigation and modal presentation to a globally set NavigationManager, and both calls
 * do nothing while it is null; modals default to a vertical cover transition.
 */
package fr.evralix.android.classes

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
