/*
 * Formats the entry date in short style; a null date gives empty text, so the layout drops the
 * label.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.applib.Text
import fr.evralix.stdlib.DateFormatterStyle

internal class DiaryBlockDateLabel(val block: DiaryPage.DiaryBlock) : (() -> Text) {
    override fun invoke() =
        Text(block.value.invoke().date?.let { block.formatted(it, DateFormatterStyle.SHORT, DateFormatterStyle.SHORT) } ?: "", block.fonts.light12Secondary)
}
