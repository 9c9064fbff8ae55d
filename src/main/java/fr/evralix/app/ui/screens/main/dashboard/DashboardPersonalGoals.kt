/*
 * Builds a dashboard section with a header label, a card that hosts a themed goal view for the
 * model's next goal to unlock, and a number dot for unlockable goals. Each child is placed through
 * a positioner that is fetched, given constraints inside a try that reports any throw through
 * assertionFailed, then finished. Both the hosted goal view and a click on the whole layout call
 * showPersonalGoals.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.android.ProvidesTheme
import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.android.features.dashboard.subviews.DashboardPersonalGoalView
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.android.viewFor
import fr.evralix.applib.onClick
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.applib.views.Label
import fr.evralix.model.PersonalGoalStatus
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed

class DashboardPersonalGoals(session: UiUserSession, showPersonalGoals: () -> Unit): KwitSessionProxyKView(session) {
  private val header: Label = vf.label()(ThemeFonts::bold20)(R.string.personalGoalsHeader.localized)
  /**
   * The goal view reads nextGoalToUnlock once, when this property is built.
   */
  private val contents: KView = session.deps.viewFor {
    ProvidesTheme {
      DashboardPersonalGoalView(session.model.nextGoalToUnlock) {
        showPersonalGoals()
      }
    }
  }
  private val card: DrawnCardView = vf.cardView {
    val positioner = _internalGetOrPutPositioner(contents)
    try {
      positioner.width = xmax!!
      // The card height is a fixed 55 dp converted to pixels, so a density of 2 gives 110.
      positioner.height = 55 * PX.pixelsPerDP
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(positioner)
  }
  // Shows the number of unlockable goals, hidden when there is none
  private val dot: KView = vf.numberDot({ t.bigDotStyle }, {
    // takeIf turns a count of 0 into null, while 3 unlockable goals yields 3.
    model.personalGoals.count { it.status == PersonalGoalStatus.unlockable }.takeIf { it > 0 }
  })
  override val realView: KView = vf.layoutView {
    val headerPositioner = _internalGetOrPutPositioner(header)
    try {
      headerPositioner.left = 0f
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(headerPositioner)
    val cardPositioner = _internalGetOrPutPositioner(card)
    try {
      // The card top adds smallMargin to whatever top the positioner already holds.
      cardPositioner.top = cardPositioner.top + ClearTheme.smallMargin
      cardPositioner.width = xmax!!
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(cardPositioner)
    val dotPositioner = _internalGetOrPutPositioner(dot)
    try {
      // The dot reads card.top, so the card positioner must be finished before this step.
      dotPositioner.top = card.top
      dotPositioner.right = xmax!!
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(dotPositioner)
  }.onClick { showPersonalGoals() }
}
