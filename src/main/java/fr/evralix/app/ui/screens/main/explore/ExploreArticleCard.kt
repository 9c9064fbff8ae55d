/*
 * Builds a tappable card for one explore article summary: a colored, rounded icon with the
 * article's drawing inset, a title, a status line and a right-hand icon, laid out inside one
 * layout view. The title weight and the status text both depend on whether the model holds user
 * data for the article id. Null means not started, which gives a bold title and a green
 * not-started label. Tapping the card opens the standalone article with a horizontal cover
 * transition.
 */
package fr.evralix.app.ui.screens.main.explore

import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.model.ExploreArticleSummary
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onClick
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.addButtonAnimation
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.extensions.capitalizedAscii
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.ui.HGravity

class ExploreArticleCard(session: UiUserSession, val summary: ExploreArticleSummary) : KwitSessionProxyKView(session) {
  /**
   * The drawing can be null; the icon block below reads its current value each time it draws.
   */
  private val iconDrawing: Obs<Drawing?> = explore.getArticleSvgObs(summary.imageFile)
  private val icon: DrawingView = vf.drawnImage {
    drawRect(bounds, ClearTheme.mediumRadius, summary.colors.horizontal)
    draw(iconDrawing.get(), bounds + ClearTheme.margin5)
  }
  /**
   * The title is bold only while no user data exists for this article.
   */
  private val title: Label = vf.label()(HGravity.LEFT).multiline(true).text { Text(summary.title, fonts.regular14.boldIf(model.exploreArticleUserData(summary.id) == null)) }
  private val status: Label = vf.label().text {
    if (model.exploreArticleUserData(summary.id) == null) {
      // The key joins the summary type name, passed through capitalizedAscii, with NotStarted or
      // Ended, so each type needs both strings.
      val str = getLocalized("exploreArticleStatus${summary.type.name.capitalizedAscii}NotStartedLabel")
      Text(str, fonts.bold12(KwitPalette.kwitGreen))
    } else {
      Text(getLocalized("exploreArticleStatus${summary.type.name.capitalizedAscii}EndedLabel"), fonts.regular12)
    }
  }
  private val rightIcon: DrawingView = vf.image {
    // The premium icon appears only when the article is premium-only and the model says premium
    // should be offered; otherwise a light-tinted disclosure icon is shown.
    if (summary.premiumOnly && model.shouldBeOfferedPremium) images.premiumIcon else images.disclosure tinted KwitPalette.light
  }
  override val realView: KView = vf.layoutView {
    // Each view is placed through its positioner; layout errors are reported instead of thrown
    val iconPositioner = _internalGetOrPutPositioner(icon)
    try {
      iconPositioner.left = 0f
      iconPositioner.top = ClearTheme.tinyMargin
      // The icon is 85dp wide and its bottom sits at 65dp, so it is slightly shorter than that
      // because its top is tinyMargin.
      iconPositioner.width = 85 * PX.pixelsPerDP
      iconPositioner.bottom = 65 * PX.pixelsPerDP
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(iconPositioner)
    val rightIconPositioner = _internalGetOrPutPositioner(rightIcon)
    try {
      rightIconPositioner.top = 0f
      // If xmax is null, the exception is caught below and reported, and the right icon keeps
      // whatever position it had.
      rightIconPositioner.right = xmax!!
      rightIconPositioner.size2D = ClearTheme.cardRightIconSize
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(rightIconPositioner)
    // The title is positioned after both icons because its edges are derived from their positions.
    val titlePositioner = _internalGetOrPutPositioner(title)
    try {
      titlePositioner.top = icon.top
      titlePositioner.left = icon.right + ClearTheme.smallMargin
      titlePositioner.right = rightIcon.left - ClearTheme.stdHMargin
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(titlePositioner)
    val statusPositioner = _internalGetOrPutPositioner(status)
    try {
      // The status line depends on the title's bottom, so it must follow the title.
      statusPositioner.top = title.bottom + ClearTheme.tinyMargin
      statusPositioner.left = title.left
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(statusPositioner)
    // The card height covers whichever is taller, the text column or the icon, plus tinyMargin.
    maxBottom = maxOf(maxBottom + ClearTheme.tinyMargin, icon.bottom + ClearTheme.tinyMargin)
    // This runs after maxBottom is final, so the top of 0 set earlier is replaced by vertical
    // centering.
    rightIcon.centerY = maxBottom / 2
  }.addButtonAnimation().onClick {
    showExploreArticleStandalone(summary.id, Transitions.coverHorizontal)
  }
}
