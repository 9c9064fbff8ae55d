package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.loci.MainLocus
import fr.evralix.app.ui.loci.main.DiaryPage.UnlockAchievementsBlock

/**
 * Logs the unlock-from-diary analytics event, then opens achievement detail with null; the main
 * locus value must be a MainLocus.
 */
internal suspend fun unlockAchievementsBlockUnlockButton3(block: UnlockAchievementsBlock): Unit {
    block.analytics.logUnlockAchievementsFromDiary()
    (block.loci.main.value as MainLocus).moveToAchievementDetail(null)
}
