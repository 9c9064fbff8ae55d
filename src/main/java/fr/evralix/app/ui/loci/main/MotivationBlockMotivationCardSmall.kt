/*
 * Supplies the block's motivation card through a zero-argument function, returning
 * block.motivation on every call.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.loci.main.DiaryPage.MotivationBlock
import fr.evralix.model.MotivationCard

internal class MotivationBlockMotivationCardSmall(
    private val block: MotivationBlock,
) : () -> MotivationCard {
    override fun invoke(
    ): MotivationCard =
        block.motivation
}
