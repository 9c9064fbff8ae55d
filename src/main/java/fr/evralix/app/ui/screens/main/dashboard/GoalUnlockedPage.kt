package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.AskNotificationPermissionScreen
import fr.evralix.applib.Crossfade
import fr.evralix.applib.KView
import fr.evralix.model.goals.Goal

/**
 * When the user completes a list of goals, this page will:
 * - Edit the status of all of these new goals, which were thus unlocked
 * - Show a `XpGainedPage` with the XP of the goals whose XP was not given yet, or navigate back to the source otherwise
 * - On the first unlocking, ask for the notification permission
 * */
class GoalUnlockedPage(override val deps: KwitUiDeps, override val session: UiUserSession) : KwitUiSessionShortcuts {
	suspend fun showAndBack(unlockedGoals: Collection<Goal<*>>, source: KView) {
		// XP counts only goals not yet credited, but every goal passed in is still unlocked below.
		val newGoalsOnly = unlockedGoals.filter { !model.goalXPWasAlreadyGiven(it.key) }
		val gainedXp = newGoalsOnly.sumOf { it.xp }
		// Read before unlockGoals below, so it reflects the state before this unlocking.
		val firstTime = model.unlockedGoals.isEmpty()
		if (gainedXp > 0) cachedViews.xpGained.showAndBackForGoalUnlocking(gainedXp, source)
		else display.navigate(source, Crossfade)
		editor.unlockGoals(unlockedGoals)
		
		// Try to ask for notifications this first time
		if (!firstTime) { // Not anymore
			deps.review.unlockGoalCardShown()
			return
		}
		// A null permission state is treated as not granted, so the prompt may still show.
		if (app.localNotifications.hasPermission.get() == true) return
		AskNotificationPermissionScreen(session, "goalUnlocked").maybeShowAndAwait()
	}
}
