/*
 * Builds a screen asking the user to allow notifications: a card with a title, an explanation and
 * a confirm button, and a "no thanks" button near the bottom. show stores both callbacks and then
 * navigates to the root view. The buttons call whatever show last stored, so tapping one before
 * show runs throws on the unset lateinit callback.
 */
package fr.evralix.app.ui.screens.main

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.ui.HGravity

class SuggestNotificationsUi(override val deps: KwitUiDeps) : KwitUiShortcuts {
    private lateinit var onBack: suspend () -> Unit
    private lateinit var onOk: suspend () -> Unit

    private val title = vf.label(HGravity.HCENTER, multiline = true) {
        Text(s.notifRequestTitle, fonts.regular16.bold())
    }
    private val notifRequestExplanation = vf.label(HGravity.HCENTER, multiline = true) {
        Text(s.notifRequestExplanation.toString(), fonts.regular16.spacing(5.dp))
    }
    private val okButton = vf.button({ b.kwit }, { s.buttonLetsGo }) {
        onOk()
    }

    private val card = vf.cardView {
        _internalFinishAt(_internalGetOrPutPositioner(title))
        val explanationPositioner = _internalGetOrPutPositioner(notifRequestExplanation)
        // Adds one default margin to the explanation's top, placing it below the title finished
        // just before; the button below does the same.
        explanationPositioner.top = explanationPositioner.top + Theme.defaultMargin
        _internalFinishAt(explanationPositioner)
        val okPositioner = _internalGetOrPutPositioner(okButton)
        okPositioner.top = okPositioner.top + Theme.defaultMargin
        _internalFinishAt(okPositioner)
    }

    private val noThanks = vf.button({ b.clear }, { s.buttonNoThanks }) {
        onBack()
    }

    private val root = vf.layoutView {
        val cardPositioner = _internalGetOrPutPositioner(card)
        cardPositioner.top = Theme.defaultMargin
        cardPositioner.hmargin = Theme.stdHMargin
        _internalFinishAt(cardPositioner)
        val noThanksPositioner = _internalGetOrPutPositioner(noThanks)
        // Pins the button's bottom a small margin above the layout's ymax; the !! throws if ymax
        // is null.
        noThanksPositioner.bottom = ymax!! - Theme.smallMargin
        _internalFinishAt(noThanksPositioner)
    }.withThemeBackground()

    suspend fun show(onBack: suspend () -> Unit, onOk: suspend () -> Unit) {
        this.onBack = onBack
        this.onOk = onOk
        // Runs only after both callbacks are set, so neither button can read an unset callback.
        display.navigate(root, Transitions.coverVertical)
    }
}
