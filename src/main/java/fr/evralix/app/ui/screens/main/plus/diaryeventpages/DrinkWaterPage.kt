/*
 * Plays a water animation in two phases, where tapping speeds up only the first, then runs the
 * caller's continuation once both phases end.
 */
package fr.evralix.app.ui.screens.main.plus.diaryeventpages

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.applib.Transitions
import fr.evralix.applib.onClick

class DrinkWaterPage(override val deps: KwitUiDeps) : KwitUiShortcuts {
    suspend fun show(then: suspend () -> Unit) {
        val view = vf.lottie("drinkWaterAnim.json", true).withThemeBackground().also {
            it.onClick {
                // 5f minus the speed flips between two values, so 1 becomes 4 and the next tap
                // turns 4 back into 1.
                it.speed = 5f - it.speed
            }
        }
        display.navigate(view, Transitions.sideBySideForward)
        view.play(1, until = "full").join()
        // Drops any speed left by taps so the phase after "full" always starts at 1.
        view.speed = 1f
        // Tapping no longer changes the speed for the rest of the animation
        view.onClick { }
        view.play(1, from = "full").join()
        then()
    }
}
