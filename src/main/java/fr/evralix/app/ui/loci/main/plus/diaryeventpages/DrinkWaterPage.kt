/*
 * Shows a full-screen water animation, plays it up to the "full" marker, then plays the rest at
 * normal speed with taps disabled before calling the caller's continuation.
 */
package fr.evralix.app.ui.loci.main.plus.diaryeventpages

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.applib.LottieView
import fr.evralix.applib.Transitions
import fr.evralix.applib.named
import fr.evralix.applib.onClick

class DrinkWaterPage(deps: KwitUiDeps): KwitUiShortcuts(deps) {

    val lottieAnimName = "drinkWaterAnim"

    suspend fun show(then: suspend () -> Unit) {
        val view = vf.lottie("$lottieAnimName.json", true).withThemeBackground().named(lottieAnimName) as LottieView
        // Tapping switches between normal and fast playback
        view.onClick {
            // Flips between 1 and 4 when speed starts at 1: 5 - 1 = 4, then 5 - 4 = 1.
            view.speed = 5f - view.speed
        }
        screen.navigate(view, Transitions.sideBySideForward)
        view.play(1, to = "full")
        view.speed = 1f
        view.onClick { }
        view.play(1, from = "full")
        then()
    }
}
