/*
 * Supplies the options for the concern selection page, taken unfiltered from UserConcern.entries.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.stdlib.business.UserConcern

internal object UserConcernEntries: () -> List<UserConcern> {
	override fun invoke(): List<UserConcern> {
		return UserConcern.entries
	}
}
