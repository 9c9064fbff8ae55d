/*
 * Shows a yes/no question screen, with a header and the given text above a two-item list and a
 * continue button enabled only once something is selected. showAndAwait navigates here and
 * suspends until the button completes the Finisher with the chosen answer.
 */
package fr.evralix.app.ui.screens.bpco

import fr.evralix.android.R
import fr.evralix.android.jc.extensions.localized
import fr.evralix.app.i18n.yesNo
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.SelectionList
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.extensions.Finisher

class BpcoDoctorReminderScreen(deps: KwitUiDeps, contentText: String): KwitProxyKView(deps) {
    private val header: Label = vf.label().multiline(true).text { Text(R.string.bpcoReminderContextHeader.localized, fonts.subheader(KwitPalette.kwitGreen)) }
    private val content: Label = vf.label().multiline(true).font(ThemeFonts::regular14Secondary)(contentText)
    /**
     * Items are true then false, and yesNo turns each into its displayed label.
     */
    private val list: SelectionList<Boolean> = vf.selectionListOfTexts(constant(listOf(true, false))) { it.yesNo() }
    private val continueButton: Button = vf.continueButton {
        // Gives true only when exactly one item is selected and it is true, because singleOrNull
        // returns null for none or several.
        finisher.finishWith(list.selected.singleOrNull() == true)
    }.apply { isEnabled.bind { list.selected.isNotEmpty() } }

    /**
     * Declared after continueButton, which is fine because the button's lambda reads it only on
     * click, after construction.
     */
    private val finisher = Finisher<Boolean>()

    override val realView: LayoutView = vf.layoutView {
        header.at {
            // The header starts 22% down the layout height, so an 800-pixel-tall layout puts it at
            // 176.
            top = ymax!! * 0.22f
            hmargin = ClearTheme.stdHMargin
        }

        content.at {
            top += ClearTheme.largeMargin
            hmargin = ClearTheme.stdHMargin
        }

        list {
            top += ClearTheme.largeMargin
            width = xmax!!
        }

        continueButton {
            bottom = ymax!! - ClearTheme.paddingBelowMainButton
        }
    }.withThemeBackground()

    suspend fun showAndAwait(): Boolean {
        display.navigate(this, Transitions.coverHorizontal)
        return finisher.awaitFinish()
    }
}
