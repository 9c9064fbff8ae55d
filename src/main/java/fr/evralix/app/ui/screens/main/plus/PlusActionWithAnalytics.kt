/*
 * Logs the plus action type to analytics, then runs the wrapped action, so the log is written even
 * if the action throws.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.app.KwitAppAnalytics

internal class PlusActionWithAnalytics(private val logPlusActionType: String, private val action: suspend () -> Unit) : suspend () -> Unit {
	override suspend fun invoke() {
		KwitAppAnalytics.instance.logPlusAction(logPlusActionType)
		action()
	}
}
