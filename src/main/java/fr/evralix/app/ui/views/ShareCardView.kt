/*
 * Builds a fixed-ratio achievement share card: a header and wrapping text over the achievement's
 * background, plus a share button that receives the sharedCard factory and traces a ScreenShared
 * event for the achievements screen.
 */
package fr.evralix.app.ui.views

import fr.evralix.app.ui.KwitDelegatingKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.views.DrawingView
import fr.evralix.model.Achievement
import fr.evralix.model.AppScreen
import fr.evralix.model.appevents.AppEventPayload
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.obs.Obs

class ShareCardView(deps: KwitUiDeps,
                    achievement: Obs<Achievement>,
                    sharedCard: () -> KView) : KwitDelegatingKView(deps) {
    private val label = vf.label { Text(s.achievementUnlockingShareHeader, on = fonts.black30.tinted(t.cardTextColor)) }
    private val subLabel = vf.label(wraps = true) { Text(s.achievementUnlockingShareText, on = fonts.bold16.tinted(t.cardTextColor)) }
    private val backgroundImage = vf.achievementCardBackground(achievement)
    private val shareButton: DrawingView =
        vf.shareCardButton(trace = constant(AppEventPayload.ScreenShared(AppScreen.achievements)), sharedCard = sharedCard, ownTint = { t.cardTextColor })

    override val delegateView = vf.cardView(ratio = 1.5384616f, style = { t.achievementCard }) {
        addBackground(backgroundImage)
        label at {
            // Positions are fractions of the card height ymax, which must already be known here or
            // the non-null assertion throws; the header starts a third of the way down.
            top = ymax!! / 3
        }
        subLabel at {
            // This is measured from the header's bottom, so the header has to be placed before it.
            top = label.bottom + 10.dp
            hmargin = 15.dp
        }
        shareButton at {
            // With ymax 300, the button's bottom sits at 300 * 5 / 6 = 250.
            bottom = ymax!! * 5 / 6
        }
    }
}
