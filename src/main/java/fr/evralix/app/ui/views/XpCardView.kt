/*
 * Builds the XP reward card for an achievement: an avatar in the top half, then a large "+N xp !"
 * label and a wrapping sentence with the formatted XP, all drawn over the achievement's
 * background.
 */
package fr.evralix.app.ui.views

import fr.evralix.app.ui.KwitDelegatingKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.Text
import fr.evralix.model.Achievement
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.obs.Obs

class XpCardView(deps: KwitUiDeps, private val achievement: Obs<Achievement>) : KwitDelegatingKView(deps) {
    private val label = vf.label { Text("+${achievement().xp}xp !", on = fonts.black30(t.cardTextColor)) }
    private val subLabel = vf.label(wraps = true) { Text(s.achievementUnlockingXPText("${achievement().xp.formatted()}"), on = fonts.bold16(t.cardTextColor)) }
    private val img = vf.image { t.avatar }
    private val backgroundImage = vf.achievementCardBackground(this.achievement)
    override val delegateView = vf.cardView(ratio = 1.5384616f, style = { t.achievementCard }) {
        addBackground(backgroundImage)
        img at {
            top = 0f
            // The avatar fills the card from its top edge down to half the height, e.g. 0 to 150
            // when ymax is 300.
            bottom = ymax!! / 2
        }
        label at {
            hmargin = 10.dp
        }
        subLabel at {
            // This adds 10dp to the top the layout has already assigned, instead of replacing it.
            top += 10.dp
            hmargin = 10.dp
        }
    }
}
