/*
 * Renders the block's title in bold 16 using the default text color.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.applib.Text

internal class DiaryBlockTitleLabel(val block: DiaryPage.DiaryBlock) : (() -> Text) {
    override fun invoke() =
        Text(block.title(), block.fonts.bold16(block.fonts.defaultTextColor))
}
