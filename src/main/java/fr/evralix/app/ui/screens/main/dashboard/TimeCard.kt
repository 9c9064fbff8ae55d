/*
 * Shows the period from model.quitPeriod as three value and unit pairs. These are taken from a
 * window of three consecutive units between year and second. updateState moves the window when
 * secondsSinceOpen is 0 or leaves 3 modulo 6, switching between the largest non-zero unit and the
 * next one. It then fills the labels from a period split over just those units. drawBottom centres
 * the middle pair and places the side pairs 35 dp away, with each unit label under its value.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.app.i18n.unitString
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.setText
import fr.evralix.model.DashboardStatisticType
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.assertionFailed

class TimeCard(override val session: UiUserSession): CaracCard(session, DashboardStatisticType.time) {

    private val allUnits = listOf(TimeUnit.YEAR, TimeUnit.MONTH, TimeUnit.DAY, TimeUnit.HOUR, TimeUnit.MINUTE, TimeUnit.SECOND)
    /**
     * Stays -1 until updateState first sees 0 or a value of 3 modulo 6. It must be set by then,
     * because subList uses it as the window start.
     */
    private var unitIndex = -1
    /**
     * The three value labels and the three unit labels line up index by index with the three units
     * in the window.
     */
    private val valueLabels: Array<Label> = Array(3) { vf.label() }
    private val unitLabels: Array<Label> = Array(3) { vf.label() }

    override fun updateState(secondsSinceOpen: Int) {
        val instant = ZonedDateTime.nowRoundedToNearestSecond()
        val period = model.quitPeriod(instant, allUnits)
        // Due at 3, 9, 15 and so on. It is passed to setText on every label.
        var force = secondsSinceOpen % 6 == 3
        if (secondsSinceOpen==0 || force) {
            // Alternate between the largest non-zero unit and the next one
            var unitIndex_ = allUnits.indexOfFirst { period[it] > 0L }
            // Example: 0 years and 2 months gives index 1. If the window already started at 1, it
            // moves to 2 (day, hour, minute). At the next switch, index 1 differs from 2, so the
            // window returns to months.
            if (unitIndex_ in 0..2) {
                if (unitIndex_ == unitIndex) {
                    unitIndex_++
                }
            }
            else {
                // When the largest non-zero unit is hour or smaller, or every unit is zero, the
                // window is fixed at hour, minute, second and setText is not forced.
                force = false
                unitIndex_ = 3
            }
            unitIndex = unitIndex_
        }
        val units = allUnits.subList(unitIndex, unitIndex+3)
        // Recomputed with only the window's units, so the period is broken down over those three
        // alone.
        val period_ = model.quitPeriod(instant, units)
        for (it in 0 until 3) {
            val value = period_[units[it]]
            valueLabels[it].setText(Text(value.formatted(2), valueFont), force)
            unitLabels[it].setText(Text(Duration(value, units[it]).unitString, subtitleFont), force)
        }
    }

    override fun LayoutFiller.drawBottom() {
        // The middle value label is the anchor: it is centred at half of xmax, and the side labels
        // use its edges and top.
        val label = valueLabels[1]
        val positioner = _internalGetOrPutPositioner(label)
        try {
            positioner.centerX = xmax!! / 2f
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(positioner)
        val positioner1 = _internalGetOrPutPositioner(valueLabels[0])
        try {
            // Side values sit 35 dp outside the middle value's edges and share its top.
            positioner1.right = label.left - 35 * PX.pixelsPerDP
            positioner1.top = label.top
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(positioner1)
        val positioner2 = _internalGetOrPutPositioner(valueLabels[2])
        try {
            positioner2.left = label.right + 35 * PX.pixelsPerDP
            positioner2.top = label.top
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(positioner2)

        // Unit labels go under the middle value, each centred on its own value label, with the
        // side ones sharing the middle unit label's top.
        val label1 = unitLabels[1]
        val positioner3 = _internalGetOrPutPositioner(label1)
        try {
            positioner3.centerX = label.centerX
            positioner3.top = label.bottom
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(positioner3)
        val positioner4 = _internalGetOrPutPositioner(unitLabels[0])
        try {
            positioner4.centerX = valueLabels[0].centerX
            positioner4.top = label1.top
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(positioner4)
        val positioner5 = _internalGetOrPutPositioner(unitLabels[2])
        try {
            positioner5.centerX = valueLabels[2].centerX
            positioner5.top = label1.top
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(positioner5)
    }

}
