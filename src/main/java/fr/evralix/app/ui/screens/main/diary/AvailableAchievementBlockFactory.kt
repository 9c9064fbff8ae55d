/*
 * Turns an observed achievements-available diary entry into an UnlockGoalsBlock by forwarding the
 * call to the tab's UnlockGoalsBlock constructor.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.stdlib.obs.Obs

class AvailableAchievementBlockFactory(receiver: DiaryTab) : (Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.AchievementsAvailableToUnlock>>) -> DiaryTab.UnlockGoalsBlock by (receiver::UnlockGoalsBlock)
