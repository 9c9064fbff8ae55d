/*
 * Returns the theme's small card style for Tabado message blocks as a zero-argument function, read
 * from block.t on every call.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.loci.main.DiaryPage.TabadoMessageBlock
import fr.evralix.app.ui.views.SimpleTextCardView

internal class TabadoMessageBlockCardSmall(
    private val block: TabadoMessageBlock,
) : () -> SimpleTextCardView.Style {
    override fun invoke(
    ): SimpleTextCardView.Style =
        block.t.tabadoMessageSmallCardStyle
}
