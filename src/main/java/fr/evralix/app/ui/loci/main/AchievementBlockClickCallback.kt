/*
 * Opens the block's achievement in the achievement detail modal, tagged with the diary screen.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.model.AppScreen

internal class AchievementBlockClickCallback(val block: DiaryPage.AchievementBlock) {
    suspend operator fun invoke() {
        block.loci.achievementDetail.showModal(AppScreen.diary, block.achievement)
    }
}
