/*
 * Builds a full-screen notifications prompt: a card that stacks the title, the explanation and a
 * confirm button, plus a dismiss button near the bottom. show stores both callbacks, then
 * navigates to the root layout with a vertical cover transition.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.views.LayoutView
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.todo
import fr.evralix.stdlib.ui.HGravity

class SuggestNotificationsUi(deps: KwitUiDeps) : KwitUiShortcuts(deps) {
    private val title = vf.label(HGravity.HCENTER, multiline = true) {
        Text(s.notifRequestTitle, todo(fonts.medium16.bold()))
    }
    private val notifRequestExplanation = vf.label(HGravity.HCENTER, multiline = true) {
        Text(s.notifRequestExplanation, fonts.medium16.spacing(todo(5.dp)))
    }
    private val okButton = vf.button({ b.kwit }, { s.buttonLetsGo }, action = {
        TODO()
    })
    private val card = vf.cardView {
        +title
        +notifRequestExplanation { top += Theme.defaultMargin }
        +okButton { top += Theme.defaultMargin }
    }
    /**
     * onBack is read only when the button is tapped, so show must have run first; otherwise the
     * lateinit access throws.
     */
    private val noThanks = vf.button({ b.clear }, { s.buttonNoThanks }, action = { onBack() })
    private val root = withThemeBackground(vf.layoutView {
        +card {
            top = Theme.defaultMargin
            hmargin = Theme.stdHMargin
        }
        +noThanks { bottom = ymax!! - Theme.smallMargin }
    }) as LayoutView
    private lateinit var onBack: suspend () -> Unit
    private lateinit var onOk: suspend () -> Unit

    /**
     * The callbacks are assigned before navigating, so they are already set once root is on
     * screen.
     */
    suspend fun show(onBack: suspend () -> Unit, onOk: suspend () -> Unit) {
        this.onBack = onBack
        this.onOk = onOk
        screen.navigate(root, Transitions.coverVertical)
    }
}
