package fr.evralix.applib.views

import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.LineStyle
import fr.evralix.stdlib.datatypes.Color

interface Toolbar : KView {
    /**
     * Title is a function rather than a string, so its text can be recomputed each time it is
     * read.
     */
    class Button(val title: () -> String,
                 val action: () -> Unit)  // TODO Might want to add styling information to Button

    class Style(val font: Font,
                val backgroundColor: Color,
                val separatorLine: LineStyle?,
                val minSpacing: Float)  // TODO Might want to have left spacing or paddings. Keep in mind that paddings messes with placement relative to screen edges, so might have to have separate paddings from navigation buttons (for instance when status bar is invisible or small)
}
