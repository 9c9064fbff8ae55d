/*
 * Defines a paged wizard view that shows pages inside one scene. advanceTo works out the next page
 * index, sets a back handler and a page-change hook on the target, and then shows the scene.
 */
package fr.evralix.app.ui.screens.reusable

import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.views.SceneView
import fr.evralix.stdlib.obs.Obs

interface Wizard : KView {
	val currentPage: Obs<Int>
	val defaultTransition: Transition
	val scene: SceneView
	fun setPage(pageIndex: Int, smooth: Boolean)
	suspend fun advanceTo(
		target: KView,
		pageIndex: Int? = null,
		nav: NavHelper = NavHelper(target, Transitions.coverHorizontal),
		transition: Transition = when (pageIndex) {
			// The default transition checks only the pageIndex that was passed in, so a null index
			// that resolves to page 1 still uses defaultTransition.
			1 -> Transitions.replace
			else -> defaultTransition
		},
	) {
		// With no index, an empty scene starts at page 1; otherwise the current page plus one is
		// used, so page 3 leads to page 4.
		val nextPage = pageIndex ?: (if (scene.content == null) 1 else currentPage.get() + 1)
		when (nextPage) {
			// Page 1 is set at once, without animation and without a back handler.
			1 -> setPage(nextPage, false)
			else -> target.onBackPressed { nav.goBack() }
		}
		target.beforeNavigateTo["wizard"] = { setPage(nextPage, true) }
		nav.show(scene, transition)
	}
}
