/*
 * Builds a feedback screen that shows, below its header, a text label created from the string
 * value the model stores for the source page. The label is inset by the standard horizontal
 * margin, and the screen supplies no header drawing.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.drawing.Drawing
import fr.evralix.model.cp.CPPage

open class CPTextAreaFeedbackScreen(ui: CPActivityUi, sourcePageModel: CPPage.Model<String>, headerText: String): CPFeedbackScreen.Simple(ui, headerText) {
    private val content = newEditTextLabel(model.cpPageValue(sourcePageModel))
    override fun LayoutFiller.fillBottom() {
        content.at {
            top += ClearTheme.smallMargin
            hmargin = ClearTheme.stdHMargin
        }
    }

    override val headerDrawing: Drawing? get() = null
}
