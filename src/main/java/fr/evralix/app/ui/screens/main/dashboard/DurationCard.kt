/*
 * Shows a duration statistic on a dashboard card, read from the supplied getDuration callback and
 * rescaled to the largest fitting time unit. updateState recomputes the value text, and drawBottom
 * shows either that text or, for premium-only statistics the user has not unlocked, a blurred
 * placeholder image.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.app.i18n.unitString
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.Drawing
import fr.evralix.model.DashboardStatisticType
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.days
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.minutes
import fr.evralix.stdlib.months
import fr.evralix.stdlib.weeks
import fr.evralix.stdlib.years

class DurationCard(carac: DashboardStatisticType, override val session: UiUserSession, blur: () -> Drawing, private val getDuration: () -> Duration) : CaracCard(session, carac) {
    private var unit = TimeUnit.SECOND
    /**
     * Built only the first time a locked card is drawn.
     */
    private val blurredView by lazy { vf.image(blur) }
    /**
     * secondsSinceOpen is ignored; the duration is read again on each call.
     */
    override fun updateState(secondsSinceOpen: Int) {
        val t = getDuration()
        // Thresholds are checked from the largest down, so the first that fits wins: 50 hours
        // passes the 2-day check and shows in days, while 47 hours falls through to hours.
        unit = when {
            t >= 2.years -> TimeUnit.YEAR
            t >= 3.months -> TimeUnit.MONTH
            t >= 3.weeks -> TimeUnit.WEEK
            t >= 2.days -> TimeUnit.DAY
            t >= 1.hours -> TimeUnit.HOUR
            t >= 1.minutes -> TimeUnit.MINUTE
            else -> TimeUnit.SECOND
        }
        valueText = textFor(t.convertTo(unit))
    }

    override fun LayoutFiller.drawBottom() {
        // Premium-only values are hidden behind a blurred image for non-premium users
        if (carac.premiumOnly && !model.isPremium) {
            place(blurredView) {
                left = titleLeft
                // The image takes the value label's height so locked and unlocked cards keep the
                // same height.
                height = valueLabel.intrinsicHeight!!
            }
        } else {
            place(valueLabel) {
                left = titleLeft
                right = this@drawBottom.xmax!!
            }
        }
    }

    /**
     * The count uses the value font, then a space and the unit name use the subtitle font.
     */
    private fun textFor(v: Duration) = Text(v.count.formatted(), valueFont) + Text(" " + v.unitString, subtitleFont)
}
