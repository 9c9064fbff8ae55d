/*
 * Runs activity s0a1, where the user picks one ReasonToChange from a list of icons greeted by
 * their name. After that, a feedback screen shows a card built from the saved choice: a badge, the
 * reason as a bold header, and a fixed text. A share button renders its image from a second copy
 * of that card. The file-level place helper runs each positioning block and still finishes the
 * positioner when the block fails.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s0

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.app.i18n.getString
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPBaseListAndImagePage
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.obs.Const

/** Lays out [view] with [block]; a failure inside the block is reported as an assertion failure instead of being thrown. */
private inline fun LayoutFiller.place(view: KView, block: LayoutFiller.Positioner.() -> Unit) {
  val positioner = _internalGetOrPutPositioner(view)
  try {
    positioner.block()
  } catch (e: Throwable) {
    assertionFailed(e)
  }
  // Finishing comes after the try, so when the block fails and assertionFailed returns, the
  // positioner is still completed.
  _internalFinishAt(positioner)
}

class CPS0A1Ui(session: UiUserSession): CPActivityUi(session, CPActivity.FullId.s0a1) {

  override suspend fun getFeedbackScreen(): CPFeedbackScreen = CPLifeChangeReasonFeedback()
  override suspend fun showPages(source: KView?) = showAndFinish(CPLifeChangeReasonPage(), source)

  private inner class CPLifeChangeReasonPage: CPBaseListAndImagePage<ReasonToChange>(session, CPPage.Model.pageS0A1P1, ReasonToChange.entries) {
    // An answer already saved for this page wins. Otherwise the reason stored on the model is
    // preselected. When neither exists, the value is null.
    override val previouslySavedValue: ReasonToChange? get() = super.previouslySavedValue ?: model.reasonToChange
    override fun getItemString(item: ReasonToChange) = item.getString()
    override fun getItemImage(item: ReasonToChange?) = images.lifeChangeReasonBlueIcon(item)
    // A missing display name is replaced by an empty string in the greeting.
    override val headerText: String get() = getLocalized(R.string.userInterestsFormHeader).put("username", model.displayName ?: "")
  }

  private inner class CPLifeChangeReasonFeedback: CPFeedbackScreen(this@CPS0A1Ui, "") {
    /**
     * Read once at construction. The !! throws NullPointerException if this screen is built before
     * the page has a saved value.
     */
    private val choice = CPPage.Model.pageS0A1P1.pageValue!!

    /**
     * The main button is placed only while the activity is unfinished. The card spans from the
     * share button's bottom to a padding above the bottom edge.
     */
    override val realView: KView = rootLayoutView {
      place(shareButton) { right = xmax!! }
      if (!isActivityFinished) place(mainButton) { bottom = ymax!! - ClearTheme.paddingBelowMainButton }
      place(card) { top = shareButton.bottom; bottom = ymax!! - ClearTheme.bottomPaddingToBeAboveButton; hmargin = ClearTheme.stdHMargin }
    }

    /**
     * Each call builds a new card, so the on-screen card and the shared image get separate
     * instances.
     */
    private fun newCard() = vf.cardView(1.5384616f, Const(c[id.stepId].vertical), Const(t.achievementCard)) {
      // The badge is sized from the display, not the card, for example 400 for a display height of
      // 2000.
      place(badge) { size = display.height * .2f }
      place(header) { width = xmax!! }
      place(content) { width = xmax!! }
      distributeExtraWhitespace(remainingY, .5f, header to 1f, content to 1f)
    }

    private val badge = vf.image(images.lifeChangeReasonBadge(choice))
    private val header = vf.label().multiline(true)(fonts.bold30White)(choice.getString())
    private val content = vf.label().multiline(true)(fonts.bold14White.spacing(4 * PX.pixelsPerDP))(getLocalized(R.string.cpPreparationS0A1FeedbackContent))
    /**
     * The card must be declared after badge, header and content, because newCard reads them while
     * this property initializes.
     */
    private val card = newCard()

    // The shared image is laid out from a fresh copy of the card
    private val shareButton = vf.shareButton(session, constant(null), 600f) {
      // A fresh card is made for every share image and pinned to the top at full width.
      val card = newCard()
      val layout: LayoutFiller.() -> Unit = { place(card) { top = 0f; width = xmax!! } }
      layout
    }
  }

}
