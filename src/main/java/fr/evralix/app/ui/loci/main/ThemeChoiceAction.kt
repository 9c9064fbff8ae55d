/*
 * Runs when a theme thumbnail is chosen: it plays a short press animation on the view and reports
 * the chosen pair to the page model.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.applib.launchUI
import fr.evralix.applib.views.DrawingView
import fr.evralix.model.ThemePair
import fr.evralix.stdlib.ms

class ThemeChoiceAction(private val view: DrawingView, private val pair: ThemePair, private val page: SettingsPage.Pages.ThemeOBPage) : suspend () -> Unit {
    override suspend fun invoke() {
        val animator = view.screen
        // Short press feedback: shrink, then grow back
        launchUI(animator) {
            animator.animate(view::scale, 100.ms, 1f, 0.95f).join()
            animator.animate(view::scale, 100.ms, to = 1f)
        }
        // This runs right away and does not wait for the animation launched above.
        page.model.themeChosen(pair)
    }
}
