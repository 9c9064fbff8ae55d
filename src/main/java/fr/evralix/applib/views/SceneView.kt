/*
 * Holds one content view at a time and swaps it under a mutex, so navigations run one after
 * another. When the scene is shown, navigation fires before-hooks on every descendant of the old
 * and new content, changes the content, then fires after-hooks. The content is either replaced
 * directly or changed through the transition while user input is blocked.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.callbacks.invokeAll
import fr.evralix.stdlib.extensions.launchMain
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

interface SceneView: KView {
	val content: KView?
	val navigationMutex: Mutex

	override fun intrinsicWidth(height: Float?) = content?.intrinsicWidth(height)
	override fun intrinsicHeight(width: Float?) = content?.intrinsicHeight(width)
	suspend fun navigate(to: KView, transition: Transition) {
		navigationMutex.withLock {
			// Navigating to the view already shown returns early, so no hooks fire.
			if (content==to) return
			val from = content
			if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Navigate from ${from?.logName} to ${to.logName} with $transition in $logName", null)
			val visible = isShown
			if (visible) {
				from?.descendants(true)?.forEach { it.beforeNavigateAway.invokeAll() }
				to.descendants(true).forEach { it.beforeNavigateTo.invokeAll() }
			}
			// If width or height is under one pixel, or the transition is replace, the content is
			// swapped without a transition.
			if (this.currentWidth<1f || this.currentHeight<1f || transition==Transitions.replace) replaceContent(to)
			else {
				val display = display
				display.blockUserInput()
				try {
					try {
						transition.doApply(this, to)
					} catch (e: Exception) {
						// A failed transition falls back to a plain content replacement
						assertionFailed(e, "Transition $this failed")
						replaceContent(to)
					}
				} finally {
					// Input is restored even when the fallback replacement also throws.
					display.restoreUserInput()
				}
			}
			if (visible) {
				from?.descendants(true)?.forEach { it.afterNavigateAway.invokeAll() }
				// The after-navigate-to hooks are handed to launchMain rather than run inline,
				// unlike the after-navigate-away hooks above.
				launchMain { to.descendants(true).forEach { it.afterNavigateTo.invokeAll() } }
			}
		}
	}

	fun replaceContent(content: KView)
	fun setOverlay(layer: KView)
	fun clearOverlay()
	fun startTransition(target: KView, targetIsAboveSource: Boolean)
	fun finishTransition()
}
