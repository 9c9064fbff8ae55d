/*
 * Gives each concern's button text on the selection page by returning its localizedText unchanged.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.stdlib.business.UserConcern

internal object UserConcernLabel: (UserConcern) -> String {
	override fun invoke(concern: UserConcern): String {
		return concern.localizedText
	}
}
