/*
 * Builds the rank line of a level block as medium 16 text, choosing between the current-rank and
 * new-rank strings.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.loci.main.DiaryPage.LevelBlock
import fr.evralix.applib.Text

internal class LevelBlockRankLabel(
    private val block: LevelBlock,
) : () -> Text {
    override fun invoke(
    ): Text {
        // When there is no previous level the rank is compared with null, so a non-null rank gets
        // the new-rank message.
        val text =
            if (block.level.rank == block.level.previous?.rank)
                block.s.diaryActualRank(block.getUi(block.level.rank))
            else
                block.s.diaryNewRankReached(block.getUi(block.level.rank))
        return Text(text, block.fonts.medium16)
    }
}
