/*
 * Shows one motivation card above a next button on a themed screen. setup replaces the observable
 * motivationCard with the model's next card. show stores the back and next callbacks, logs the
 * card and navigates. show must run before the button or back press fires, because both call
 * lateinit callbacks with the current card id.
 */
package fr.evralix.app.ui.loci.main.plus.diaryeventpages

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.named
import fr.evralix.applib.onBackPressed
import fr.evralix.model.CopingStrategy
import fr.evralix.model.MotivationCard
import fr.evralix.model.ScreenSource
import fr.evralix.stdlib.obs.Var

class ReadMotivationCardPage(deps: KwitUiDeps): KwitUiShortcuts(deps) {
    private lateinit var back: suspend (Int) -> Unit
    private lateinit var then: suspend (Int) -> Unit
    var motivationCard by Var(MotivationCard.get(1))

    private val motivation = vf.motivationCard(1f) { motivationCard }
    private val button =
        vf.button({b.kwit.copy(color = t.colorsFor(CopingStrategy.motivation).color)}, {s.buttonNext }) { then(motivationCard.id) }.onBackPressed { back(motivationCard.id) }
    private val root = vf.layoutView {
        // Screen aspect ratio, reused so the card keeps the screen's proportions: a 2000 by 1000
        // screen gives 2.
        val f = screen.height / screen.width
        button {
            bottom = ymax!! - Theme.defaultMargin
        }
        motivation {
            // The card fills 80% of the space above the button and is centred in it: with
            // button.top 1000, height is 800 and top is 100.
            height = button.top * .8f
            width = height / f
            top = (button.top - height) / 2
        }
    }.withThemeBackground().named("ReadMotivationCardPage")

    suspend fun drawAndShowCardStandalone(source: ScreenSource, close: suspend (Int) -> Unit) {
        val card = setup()
        // The same callback serves back and next, so either way the standalone draw is recorded
        // before closing.
        val then: suspend (Int) -> Unit = { id ->
            model.drewMotivationCardAlone(card)
            close(id)
            deps.review.motivationCardShown()
        }
        show(Transitions.coverVertical, source, then, then)
    }

    suspend fun show(transition: Transition, source: ScreenSource, back: suspend (Int) -> Unit, then: suspend (Int) -> Unit) {
        this.back = back
        this.then = then
        analytics.logMotivationCard(motivationCard.id, source)
        screen.navigate(root, transition)
    }

    fun setup(): MotivationCard {
        motivationCard = app.model.nextMotivationCard()
        return motivationCard
    }
}
