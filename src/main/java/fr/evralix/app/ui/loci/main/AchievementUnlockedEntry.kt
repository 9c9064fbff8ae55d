/*
 * Turns an achievement into a diary entry only when the model reports it unlocked, and otherwise
 * returns null so callers can skip it.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.model.Achievement
import fr.evralix.stdlib.Instant

internal class AchievementUnlockedEntry(val achievement: Achievement, val page: DiaryPage) : (() -> DiaryPage.DiaryEntry<DiaryPage.DiaryEntryPayload.AchievementWasUnlocked>?) {
    override fun invoke(): DiaryPage.DiaryEntry<DiaryPage.DiaryEntryPayload.AchievementWasUnlocked>? {
        val state = page.model.stateOf(achievement)
        if (state != Achievement.State.unlocked) return null
        // An unlocked achievement without a date also yields no entry.
        val date: Instant = page.model.achievementUnlockableDate(achievement) ?: return null
        return DiaryPage.DiaryEntry(date.toLocal(), DiaryPage.DiaryEntryPayload.AchievementWasUnlocked(achievement))
    }
}
