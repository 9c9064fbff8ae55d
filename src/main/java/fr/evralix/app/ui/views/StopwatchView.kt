/*
 * Displays a period as columns of numbers, each with a smaller unit label horizontally centred on
 * it. There is an optional days column, then hours, minutes and seconds, with colon labels before
 * minutes and seconds. Each column reads its own unit's value from the observed period. The layout
 * block walks the columns left to right with a running x, moving it to the right edge of each
 * column's number. The view's intrinsic width comes from the last column.
 */
package fr.evralix.app.ui.views

import fr.evralix.app.i18n.getUnitString
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.Text
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Period
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe

class StopwatchView(
        deps: KwitUiDeps,
        showDays: Boolean,
        private val color: () -> Color,
        period: Obs<out Period>,
) : KwitProxyKView(deps) {
    private val displayedDuration: Period by observe { period.get() }

    override val realView = vf.layoutView {
        var x = 0f
        // When the unit label is wider than the number, the number is pushed right by the
        // difference, so the centred unit label cannot start left of 0. For example, a 60-wide
        // unit label and a 40-wide number put the number at 20 and the unit label at 10.
        days?.let { days ->
            val l2 = _internalGetOrPutPositioner(days.countLabel)
            try {
                l2.left = maxOf(0f, days.unitLabel.intrinsicWidth!! - days.countLabel.intrinsicWidth!!)
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(l2)

            val l1 = _internalGetOrPutPositioner(days.unitLabel)
            try {
                l1.centerX = days.countLabel.centerX
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(l1)

            // Hours have no colon, so the gap after days is added here, with the same width as a
            // colon.
            x = days.countLabel.right + separatorWidth
        }
        for (section in timeSections) {
            section.separator?.let { separator ->
                val label = _internalGetOrPutPositioner(separator)
                try {
                    label.top = 0f
                    label.left = x
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(label)
            }
            val l2 = _internalGetOrPutPositioner(section.countLabel)
            try {
                l2.top = 0f
                // With a colon, the number starts one separatorWidth after x, leaving room for the
                // colon placed at x.
                l2.left = x + if (section.separator == null) 0f else separatorWidth
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(l2)

            val l1 = _internalGetOrPutPositioner(section.unitLabel)
            try {
                l1.centerX = section.countLabel.centerX
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(l1)

            x = section.countLabel.right
        }
        // A centred unit label wider than its number can reach past the seconds number, so the
        // wider right edge wins.
        layoutIntrinsicWidth = maxOf(x, timeSections.last().unitLabel.right)
    }

    private val dashboardTimeFont by observe { fonts.bold50(color()) }

    private inner class DateSection(private val unit: TimeUnit, precededByColon: Boolean) {
        /**
         * Each column reads displayedDuration for its own unit, so hours, minutes and seconds each
         * show a separate value.
         */
        private val value: Long by observe { displayedDuration.get(unit) }
        val countLabel = vf.label().text { Text(value.formatted(2), dashboardTimeFont) }
        val unitLabel = vf.label().text {
            // The unit text is built from the current value together with the unit, not from the
            // unit alone.
            Text(getUnitString(Duration(value, unit)), fonts.light12Secondary(color()))
        }
        val separator = if (precededByColon) {
            vf.label().text { Text(":", dashboardTimeFont) }
        } else {
            null
        }
    }

    private val days = if (showDays) DateSection(TimeUnit.DAY, precededByColon = false) else null
    private val timeSections = listOf(
            DateSection(TimeUnit.HOUR, precededByColon = false),
            DateSection(TimeUnit.MINUTE, precededByColon = true),
            DateSection(TimeUnit.SECOND, precededByColon = true),
    )
    /**
     * Hours count as 0 because they have no colon, and the list is never empty, so the !! never
     * throws.
     */
    private val separatorWidth = timeSections.maxOfOrNull { it.separator?.intrinsicWidth ?: 0f }!!
}
