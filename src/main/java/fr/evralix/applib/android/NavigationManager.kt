/*
 * Keeps a stack of navigationItems and shows its top item in sceneView. The manager is itself a
 * NavigationItem whose view follows the top of the stack, so it can be presented like any other
 * item. Every change goes through the navigationItems setter, which moves the navigationManager
 * back-link to the items of the new list. navigate pushes an item, popBackStack pops one and plays
 * the popped item's reversed transition, and popToRoot shortens the stack before popping.
 */
package fr.evralix.applib.android

import fr.evralix.applib.Display
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.views.SceneView
import fr.evralix.stdlib.extensions.launchMain

open class NavigationManager(
    initial: NavigationItem? = null,
    var sceneView: SceneView = Display.instance!!.root as SceneView, // Can be customized!
): NavigationItem() {
    var navigationItems: List<NavigationItem> = emptyList()
        set(newValue) {
            field.forEach { it.navigationManager = null }
            field = newValue
            newValue.forEach { it.navigationManager = this }
            // The new list must not be empty, because last() throws on an empty list.
            view = navigationItems.last().view
        }

    init {
        // With no initial item the stack stays empty and view stays uninitialized until the first
        // navigate.
        if (initial != null) navigationItems = listOf(initial)
    }

    /**
     * Pop the last navigation item, returning to the previous one in the navigationItems stack
     */
    fun popBackStack(animated: Boolean = true) {
        Display.instance!!.hideKeyboard()
        // The root item is never popped: with one item or none, nothing happens.
        if (navigationItems.size < 2) return
        val navigationItemToPop = navigationItems.lastOrNull() ?: return
        navigationItems = navigationItems.dropLast(1)
        launchMain {
            val currentNavigationItem = navigationItems.last()
            sceneView.navigate(
                currentNavigationItem.view,
                if (!animated) Transitions.replace else navigationItemToPop.navigationTransition.reverse
            )
        }
    }

    /**
     * Pop until the first navigation item
     */
    fun popToRoot(animated: Boolean = true) {
        if (navigationItems.size < 2) return
        // Example: [A,B,C,D] becomes [A,D], then popBackStack drops D and animates back to A with
        // D's reversed transition, so only one transition plays.
        navigationItems = listOf(navigationItems.first(), navigationItems.last())
        popBackStack(animated)
    }

    /**
     * Navigate to the given navigation item
     */
    fun navigate(navigationItem: NavigationItem, animated: Boolean = true) {
        Display.instance!!.hideKeyboard()
        navigationItems = navigationItems + navigationItem
        launchMain {
            sceneView.navigate(
                navigationItem.view,
                if (!animated) Transitions.replace else navigationItem.navigationTransition
            )
        }
    }

    /**
     * The given transition permanently overwrites item.modalTransition, so later presentations of
     * this item reuse it.
     */
    fun presentModal(item: NavigationItem, transition: Transition = Transitions.coverVertical) {
        item.modalTransition = transition
        present(item)
    }
}
