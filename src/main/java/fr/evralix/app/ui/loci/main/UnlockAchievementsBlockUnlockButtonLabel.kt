/*
 * Supplies the unlock-achievement button caption, read from block.s.buttonUnlockAchievement on
 * every call.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.loci.main.DiaryPage.UnlockAchievementsBlock

internal class UnlockAchievementsBlockUnlockButtonLabel(
    private val block: UnlockAchievementsBlock,
) : () -> String {
    override fun invoke(
    ): String =
        block.s.buttonUnlockAchievement
}
