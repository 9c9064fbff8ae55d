package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.loci.main.DiaryPage.MotivationBlock

/**
 * Shows the block's motivation card modally through the motivation card detail locus.
 */
internal suspend fun motivationBlockClickCallback(block: MotivationBlock): Unit {
    block.loci.motivationCardDetail.showModal(block.motivation)
}
