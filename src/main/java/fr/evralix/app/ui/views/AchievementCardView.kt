/*
 * Builds a card for one achievement: a background image, a category badge, the level title, the
 * description and, if asked, the unlock date, all laid out inside a drawn card view. Each text's
 * font and the card's corner radius are scaled by fontZoom. In the card's layout block the
 * positioners are set in a fixed order (badge, level label, description, date), and each is
 * finished before the next one is fetched.
 */
package fr.evralix.app.ui.views

import fr.evralix.app.ui.KwitDelegatingKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.Text
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.model.Achievement
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.ui.HGravity
import kotlin.math.min

class AchievementCardView(
    deps: KwitUiDeps, private val achievement: Obs<Achievement>, private val fontZoom: Float, showUnlockDate: Boolean,
) : KwitDelegatingKView(deps) {
    /**
     * The label lambdas call achievement() each time they run, so they read the achievement's
     * current value rather than a copy taken at construction.
     */
    private val label = vf.label(HGravity.HCENTER, multiline = true) {
        Text(s.achievementLevel(achievement().level.formatted()), fonts.black30.zoom(fontZoom).tinted(t.cardTextColor))
    }
    private val subLabel = vf.label(HGravity.HCENTER, multiline = true) {
        Text(achievement().description, fonts.bold14.zoom(fontZoom).tinted(t.cardTextColor).spacing(6.dp))
    }
    private val badge = vf.image { t.badgeFor(achievement().category) }
    private val backgroundImage = vf.achievementCardBackground(achievement)
    /**
     * The unlock date label exists only when showUnlockDate is true. If the model returns no
     * unlockable date, the label shows "error" instead.
     */
    private val unlockDate = if (showUnlockDate) vf.label(HGravity.HCENTER) {
        Text((app.model.achievementUnlockableDate(achievement())?.toLocal()?.let { app.locale.format(it, DateFormatterStyle.SHORT, DateFormatterStyle.SHORT) } ?: "error"), fonts.bold14.zoom(fontZoom).tinted(t.cardTextColor))
    } else null

    /**
     * The corner radius is the theme's achievementCard radius multiplied by fontZoom, so the
     * corners grow with the text zoom.
     */
    override val delegateView: DrawnCardView = vf.cardView(1.5384616f, style = { t.achievementCard.copy(radius = t.achievementCard.radius * fontZoom) }) {
        addBackground(backgroundImage)
        // Badge at the top: 60% of the width, but no more than half the height
        val badgePositioner = _internalGetOrPutPositioner(badge)
        badgePositioner.top = 0f
        // With xmax 300 and ymax 400, the value is min(180, 200) = 180. The non-null assertions
        // throw if the card's bounds are not yet set.
        badgePositioner.size = Size2D(min(xmax!! * 0.6f, ymax!! * 0.5f))
        _internalFinishAt(badgePositioner)

        val labelPositioner = _internalGetOrPutPositioner(label)
        labelPositioner.hmargin = Theme.smallMargin
        _internalFinishAt(labelPositioner)

        val subLabelPositioner = _internalGetOrPutPositioner(subLabel)
        // The margin is added to the positioner's current top before centerY() runs.
        subLabelPositioner.top += Theme.defaultMargin
        subLabelPositioner.hmargin = Theme.smallMargin
        subLabelPositioner.centerY()
        _internalFinishAt(subLabelPositioner)
        unlockDate?.let {
            val unlockDatePositioner = _internalGetOrPutPositioner(it)
            // This keeps the date smallMargin above the card's bottom edge.
            unlockDatePositioner.bottom = ymax!! - Theme.smallMargin
            _internalFinishAt(unlockDatePositioner)
        }
    }
}
