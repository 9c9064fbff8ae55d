/*
 * Builds the screen for one explore subcategory: a header with a back button, title and icon,
 * above a scrolling list of the description and article cards. Layout values that change at
 * runtime, the icon height and the title's bottom edge, are held in Var delegates; scrolling
 * writes the icon height. Cards are created once per article id through a cache. Calling show
 * presents the screen, logs an analytics event, then starts detail fetches for the subcategory's
 * articles.
 */
package fr.evralix.app.ui.screens.main.explore

import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.model.ExploreSubcategory
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.SceneView
import fr.evralix.model.ThemeId
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.cached
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.ui.HGravity
import kotlin.math.max

class ExploreSubcategoryScreen(session: UiUserSession, private val item: ExploreSubcategory) : KwitSessionProxyKView(session) {
  private val nav = NavHelper(this, Transitions.coverHorizontal)

  private val headerText: Label = vf.label()(HGravity.HCENTER).multiline(true)(ThemeFonts::bold25).label { this.item.title }
  private val icon = vf.image { explore.getArticleSvg(item.image) }
  private val desc = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::regular14).label { item.description }
  /**
   * Records this subcategory's last activity time before navigating back.
   */
  private val backButton = vf.backButton { editor.updateSubCategoryLastActivityDate(item.id, Instant.now()); nav.goBack() }

  /**
   * Returns null when exploreCommon or the article summary is absent; the list skips such ids.
   */
  private val cards = cached { id: ExploreArticleId ->
    model.exploreCommon?.articles?.get(id)?.let { summary -> ExploreArticleCard(session, summary) }
  }

  private val iconMaxHeight = 130 * PX.pixelsPerDP
  /**
   * Worked example: with 2 pixels per dp the max is 260; a scroll offset of 100 gives 160, and any
   * offset of 260 or more gives 0.
   */
  private var iconHeight by Var(iconMaxHeight)
  private var headerBottom by Var(0f)

  val header = vf.layoutView {
    val backButtonPositioner = _internalGetOrPutPositioner(backButton)
    try {
      backButtonPositioner.top = 0f
      backButtonPositioner.left = 0f
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(backButtonPositioner)
    val headerTextPositioner = _internalGetOrPutPositioner(headerText)
    try {
      headerTextPositioner.top += ClearTheme.smallMargin
      headerTextPositioner.hmargin = ClearTheme.stdHMargin
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(headerTextPositioner)
    // Captured before the icon is placed, so the scroller's top in realView follows the title's
    // bottom edge, not the icon's.
    headerBottom = headerText.bottom
    val iconPositioner = _internalGetOrPutPositioner(icon)
    try {
      iconPositioner.top += ClearTheme.stdVMargin
      iconPositioner.height = iconHeight
      iconPositioner.centerX()
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(iconPositioner)
    maxBottom += ClearTheme.stdVMargin
  }.withBackground {
    // Only the clear theme gets the subcategory's vertical fill; other themes get no background.
    if (t.id == ThemeId.clear) Drawing.fill(item.colors.vertical) else null
  }
  private val scroller = vf.scrollable {
    val descPositioner = _internalGetOrPutPositioner(desc)
    try {
      // Offsets the description by the unshrunk icon height plus a margin, so this top gap stays
      // fixed while the icon shrinks.
      descPositioner.top = iconMaxHeight + ClearTheme.stdVMargin
      descPositioner.hmargin = ClearTheme.stdHMargin
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(descPositioner)
    // Lists only published articles of this subcategory; a missing exploreCommon yields an empty
    // list.
    for (summary in model.exploreCommon?.getPublishedArticles(this@ExploreSubcategoryScreen.item.id).orEmpty()) {
      val card = cards(summary.id)
      if (card != null) {
        val cardPositioner = _internalGetOrPutPositioner(card)
        try {
          cardPositioner.top += ClearTheme.smallMargin
          cardPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
          assertionFailed(e)
        }
        _internalFinishAt(cardPositioner)
      }
    }
  }.apply {
    // Shrink the icon as the list scrolls
    setOnScrollListener { iconHeight = max(0f, iconMaxHeight - scrollOffset) }
    overscrollMode = 2
  }
  override val realView: KView = vf.layoutView {
    val headerPositioner = _internalGetOrPutPositioner(header)
    try {
      // Header spans the full container width; if xmax is null, the throw goes to assertionFailed.
      headerPositioner.width = xmax!!
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(headerPositioner)
    val scrollerPositioner = _internalGetOrPutPositioner(scroller)
    try {
      // Two vertical margins below the title's bottom edge, then stretched to the container's
      // bottom.
      scrollerPositioner.top = headerBottom + ClearTheme.stdVMargin * 2
      scrollerPositioner.fillBottom()
    } catch (e: Throwable) {
      assertionFailed(e)
    }
    _internalFinishAt(scrollerPositioner)
  }.withThemeBackground()

  suspend fun show(parent: SceneView) {
    nav.show(parent)
    KwitAppAnalytics.instance.logExploreAction(item.id.asString)
    // Preloads every id in item.articleIds, not only the published ones shown in the list.
    preloadArticles()
  }

  private fun preloadArticles(){
    // Fetches are started without waiting for their results.
    item.articleIds.forEach { getExploreArticleDetailAsync(it) }
  }
}
