/*
 * Wraps the opening of the substitute configuration flow as a suspend callback bound to one
 * session.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.substitutes.ConfigureSubstitutesFlow

internal class ConfigureSubstitutesFlowAction(private val session: UiUserSession) : suspend () -> Unit {
	override suspend fun invoke() {
		ConfigureSubstitutesFlow(session).show()
	}
}
