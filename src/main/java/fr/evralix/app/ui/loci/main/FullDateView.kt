/*
 * Shows a duration as day, hour, minute and second columns, each a number above its unit caption,
 * with colons only between hours, minutes and seconds. An observed map splits the duration from
 * the supplied lambda into whole units. Each section observes its own entry and stacks a two-digit
 * value label over a caption. The outer layout then places the sections left to right. The day
 * column shrinks to zero size when there are no full days.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.KwitDelegatingKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.Text
import fr.evralix.applib.views.LayoutView
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.obs.observe

internal class FullDateView(
  deps: KwitUiDeps,
  duration: () -> Duration
) : KwitDelegatingKView(deps) {
  /**
   * Each column starts at the right edge of the previous one, so a zero-width day section puts
   * hours at x = 0. The total width ends at the seconds column.
   */
  override val delegateView = vf.layoutView {
    val daysPositioner = _internalGetOrPutPositioner(days)
    daysPositioner.top = 0f
    daysPositioner.left = 0f
    _internalFinishAt(daysPositioner)
    val hoursPositioner = _internalGetOrPutPositioner(hours)
    hoursPositioner.top = 0f
    hoursPositioner.left = days.right
    _internalFinishAt(hoursPositioner)
    val colon1Positioner = _internalGetOrPutPositioner(colon1)
    colon1Positioner.top = 0f
    colon1Positioner.left = hours.right
    _internalFinishAt(colon1Positioner)
    val minutesPositioner = _internalGetOrPutPositioner(minutes)
    minutesPositioner.top = 0f
    minutesPositioner.left = colon1.right
    _internalFinishAt(minutesPositioner)
    val colon2Positioner = _internalGetOrPutPositioner(colon2)
    colon2Positioner.top = 0f
    colon2Positioner.left = minutes.right
    _internalFinishAt(colon2Positioner)
    val secondsPositioner = _internalGetOrPutPositioner(seconds)
    secondsPositioner.top = 0f
    secondsPositioner.left = colon2.right
    _internalFinishAt(secondsPositioner)
    layoutIntrinsicWidth = seconds.right
    layoutIntrinsicHeight = ycursor
  }

  /**
   * Each unit is the remainder left after subtracting the larger units, divided by that unit's
   * length. For example, 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second.
   */
  private val dateComponents = observe {
    val timeLeft = duration().asMillis
    val day = timeLeft / TimeUnit.DAY.millis
    val hour = (timeLeft - TimeUnit.DAY.millis * day) / TimeUnit.HOUR.millis
    val min = (timeLeft - TimeUnit.DAY.millis * day - TimeUnit.HOUR.millis * hour) / TimeUnit.MINUTE.millis
    val sec = (timeLeft - TimeUnit.DAY.millis * day - TimeUnit.HOUR.millis * hour - TimeUnit.MINUTE.millis * min) / TimeUnit.SECOND.millis
    mapOf(TimeUnit.DAY to day, TimeUnit.HOUR to hour, TimeUnit.MINUTE to min, TimeUnit.SECOND to sec)
  }
  private val days = section(TimeUnit.DAY)
  private val hours = section(TimeUnit.HOUR)
  private val minutes = section(TimeUnit.MINUTE)
  private val seconds = section(TimeUnit.SECOND)

  private fun section(component: TimeUnit): LayoutView {
    // The !! holds because dateComponents has entries for all four units that section is called
    // with.
    val value = observe { dateComponents()[component]!! }
    val valueView = vf.label {
      Text(formatted(value().toInt(), 2), t.dashboardTime)
    }
    val captionView = vf.label {
      Text(getUnitString(Duration(value(), component)), t.dashboardTitleUnit)
    }
    return vf.layoutView {
      // The day section collapses to nothing when there are no full days.
      if (component == TimeUnit.DAY && value() == 0L) {
        layoutIntrinsicWidth = 0f
        layoutIntrinsicHeight = 0f
        return@layoutView
      }
      val valueW = valueView.intrinsicWidth!!
      val captionW = captionView.intrinsicWidth!!
      // The column is as wide as the wider of number and caption plus the theme margin, and both
      // are centred on its midpoint.
      layoutIntrinsicWidth = maxOf(valueW, captionW) + Theme.defaultMargin
      val valuePositioner = _internalGetOrPutPositioner(valueView)
      valuePositioner.centerX(valueW, layoutIntrinsicWidth!! / 2)
      valuePositioner.top = 0f
      _internalFinishAt(valuePositioner)
      val captionPositioner = _internalGetOrPutPositioner(captionView)
      captionPositioner.centerX(captionW, valueView.centerX)
      captionPositioner.top = valueView.bottom
      _internalFinishAt(captionPositioner)
      layoutIntrinsicHeight = captionView.bottom
    }
  }

  /**
   * There are only two colons, so the day column is followed by hours with no separator.
   */
  private val colon1 = vf.label {
    Text(":", t.dashboardTime)
  }
  private val colon2 = vf.label {
    Text(":", t.dashboardTime)
  }
}
