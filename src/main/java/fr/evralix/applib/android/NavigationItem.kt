/*
 * Keeps a chain of modal presentations in which each item holds a view, a link to the item it
 * presents and a link back to the item presenting it. present sets both links at once and then
 * shows the new view through Display on the main thread. dismiss either hands off to the presenter
 * or returns to its own view and clears both links.
 */
package fr.evralix.applib.android

import fr.evralix.applib.Display
import fr.evralix.applib.KView
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.stdlib.extensions.launchMain

open class NavigationItem() {

    constructor(view: KView) : this() { this.view = view }

    var navigationManager: NavigationManager? = null

    var presentedNavigationItem: NavigationItem? = null
        private set
    var presentingNavigationItem: NavigationItem? = null
        private set

    lateinit var view: KView

    var navigationTransition: Transition = Transitions.coverHorizontal
    var modalTransition: Transition = Transitions.coverVertical

    fun present(navigationItemToPresent: NavigationItem, animated: Boolean = true, completion: (suspend () -> Unit)? = null) {
        // Presenting the same item again does nothing; presenting a different item replaces the
        // old one, whose back-link is cleared.
        if (presentedNavigationItem == navigationItemToPresent) return
        presentedNavigationItem?.presentingNavigationItem = null
        Display.instance!!.hideKeyboard()
        presentedNavigationItem = navigationItemToPresent
        navigationItemToPresent.presentingNavigationItem = this
        launchMain {
            Display.instance!!.navigate(
                navigationItemToPresent.view,
                if (!animated) Transitions.replace else navigationItemToPresent.modalTransition
            )
            completion?.invoke()
        }
    }

    fun dismiss(animated: Boolean = true, completion: (suspend () -> Unit)? = null) {
        Display.instance!!.hideKeyboard()
        val presentedNavigationItem = presentedNavigationItem
        val presentingNavigationItem = presentingNavigationItem
        // An item that presents nothing asks its presenter to dismiss it, so dismiss works when
        // called from either side of a pair.
        if (presentedNavigationItem == null && presentingNavigationItem != null) {
            presentingNavigationItem.dismiss(animated, completion)
            return
        }
        launchMain {
            // The link is checked again inside the launched block, in case another present or
            // dismiss changed it first; if it changed, no navigation happens but completion still
            // runs.
            presentedNavigationItem?.takeIf { it == this@NavigationItem.presentedNavigationItem }?.let { presentedNavigationItem ->
                Display.instance!!.navigate(
                    view,
                    if (!animated) Transitions.replace else presentedNavigationItem.modalTransition.reverse
                )
                presentedNavigationItem.presentingNavigationItem = null
                this@NavigationItem.presentedNavigationItem = null
            }
            completion?.invoke()
        }
    }

}
