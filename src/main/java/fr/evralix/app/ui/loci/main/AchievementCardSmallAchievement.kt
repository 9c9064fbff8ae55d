/*
 * Returns the block's achievement on each call, read at invocation time.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.model.Achievement

internal class AchievementCardSmallAchievement(val block: DiaryPage.AchievementBlock) : (() -> Achievement) {
    override fun invoke(): Achievement =
        block.achievement
}
