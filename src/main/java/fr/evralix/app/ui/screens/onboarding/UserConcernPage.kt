/*
 * Each call creates a fresh concern selection page bound to the flow's wizard. The page lists
 * UserConcernEntries under a localized header and uses UserConcernLabel for the button text.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.stdlib.business.UserConcern

class UserConcernPage(
	private val flow: OnboardingFlow
): () -> SelectionButtonListOBPage<UserConcern> {
	override fun invoke(): SelectionButtonListOBPage<UserConcern> {
		return SelectionButtonListOBPage(
			wizard = flow.wizard,
			question = getLocalized(R.string.onboardingStartFormConcernsHeader),
			elements = UserConcernEntries,
			textFor = UserConcernLabel
		)
	}
}
