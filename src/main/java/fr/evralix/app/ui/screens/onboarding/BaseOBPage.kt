/*
 * Builds onboarding wizard pages: a centered multiline question on top, subclass content laid out
 * below it, and an optional next button pinned above the keyboard. The nested simple page takes
 * both its content and its answer as constructor lambdas.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.LineStyle
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

abstract class BaseOBPage<T>(wizard: ProgressWizard, question: String) : ProgressWizard.BasePage<T>(wizard) {
    class SimpleWizardOBPage<T>(wizard: ProgressWizard,
        question: String,
        private val getValidValue: () -> T,
        override val contentLayout: LayoutFiller.() -> Unit
    ) : BaseOBPage<T>(wizard, question) {
        /**
         * Read anew on each access, by calling the constructor lambda.
         */
        override val validValue: T get() = getValidValue.invoke()
    }

    /**
     * Created on first access. The question text is the constructor argument and is shown centered
     * over several lines.
     */
    val questionView: Label by lazy { vf.label()(HGravity.HCENTER).multiline(true)(ThemeFonts::wizardQuestion)(question) }
    protected abstract val contentLayout: LayoutFiller.() -> Unit
    /**
     * Subclasses return false to leave the next button out of the layout.
     */
    protected open val showButton: Boolean get() = true

    /**
     * Recomputed through observe: the theme's underline style, with its color replaced by the
     * wizard color.
     */
    protected val underlineStyle: Obs<LineStyle> = observe { t.underlineStyle.copy(color = wizard.color) }
    protected val underline: DrawingView by lazy { vf.itemLineUnderline(underlineStyle) }

    override val realView: LayoutView = vf.layoutView {
        questionView.at {
            hmargin = ClearTheme.stdHMargin
        }
        if (showButton) nextButton.at {
            bottom = keyboardTop - ClearTheme.paddingBelowMainButton
            // Keeps the button drawn above the page content
            z = 100f
        }
        // Content placement starts here, a margin below the question, so contentLayout must run
        // after this line.
        ycursor = questionView.bottom + ClearTheme.defaultMargin
        contentLayout()
    }
}
