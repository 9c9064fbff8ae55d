/*
 * Lays out the dashboard's top bar. An XP gauge sits on the left and a settings button on the
 * right. The daily-affirmation button, its red dot and a premium button are added only when their
 * conditions hold. Optional views line up leftward from the settings button, all centered on the
 * gauge's vertical center.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.app.ui.screens.dailyaffirmation.DailyAffirmationFlow
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.PremiumButtonFactory
import fr.evralix.applib.LineStyle
import fr.evralix.applib.Text
import fr.evralix.applib.onClick
import fr.evralix.applib.views.CircularProgressBar
import fr.evralix.model.PaywallSource
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX

class TopBarView(session: UiUserSession, private val source: PaywallSource): KwitSessionProxyKView(session) {
  /**
   * Lambdas re-read the model, so the fill shows userLevelCompletion and the label shows the level
   * as a localized integer.
   */
  private val xpGauge = vf.circularProgress(
    style = { CircularProgressBar.Style(
      shadowCircle = LineStyle(PX.pixelsPerDP * 1, KwitPalette.light, isRounded = true),
      filledCircle = LineStyle(4 * PX.pixelsPerDP, c.primary, isRounded = true)
    ) },
    fillRatio = { model.userLevelCompletion },
    text = { Text(locale.format(model.userLevel.asInt), fonts.black25(c.primary)) }
  )
  private val premiumButtonFactory = PremiumButtonFactory(session, source)
  /**
   * Lazy, so these views are built only when the layout first uses them.
   */
  private val settingsButton by lazy { vf.settingsButton(session) }
  private val dailyAffirmationDot by lazy { vf.solidRedDot(model.isDailyAffirmationDotVisible::get) }
  private val dailyAffirmationButton by lazy { vf.image { images.dailyAffirmationIcon }.onClick { DailyAffirmationFlow(session).show() } }
  override val realView = vf.layoutView {
    xpGauge {
      left = ClearTheme.stdHMargin
      top = 12 * PX.pixelsPerDP
      bottom = MainScreen.rankTop - top
      // Setting width to height makes the gauge square.
      width = height
    }
    settingsButton {
      right = xmax!! - ClearTheme.stdHMargin
      size2D = ClearTheme.dashboardTopButtonSize
      centerY = xpGauge.centerY
    }
    // Only added for the profile source when the feature is enabled.
    if (source == PaywallSource.profile && model.isDailyAffirmationEnabled) dailyAffirmationButton {
      right = settingsButton.left - ClearTheme.defaultMargin
      size2D = ClearTheme.dashboardTopButtonSize
      centerY = settingsButton.centerY
    }
    // The factory may return null, and then no premium button is laid out.
    val premiumButton = premiumButtonFactory.get()
    if (premiumButton != null) premiumButton {
      // lastAdded is the affirmation button when it was added, otherwise the settings button, so
      // the premium button always sits left of whichever came last.
      right = lastAdded!!.left - ClearTheme.defaultMargin
      centerY = settingsButton.centerY
      // Set so the premium button draws above its neighbours.
      z = 1f
    }
    // The dot is centered on the top-right corner of the affirmation button
    if (source == PaywallSource.profile && model.isDailyAffirmationDotVisible.get()) dailyAffirmationDot {
      centerX = dailyAffirmationButton.right
      centerY = dailyAffirmationButton.top
    }
  }
}
