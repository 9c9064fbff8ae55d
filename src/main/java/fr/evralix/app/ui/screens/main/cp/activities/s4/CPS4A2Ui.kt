/*
 * Runs a one-page activity where the user picks one of three numbered cards, then builds a
 * feedback text from the chosen number. The screen keeps the choice in an observable editor value
 * that starts from the previously saved value. Tapping a card stores its index, and each card's
 * fill and header colors are computed from that value. The root layout stacks a header image, a
 * title, a scroller holding the cards, and the main button. The feedback screen reads the saved
 * page value back through the model.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s4

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.i18n.displayName
import fr.evralix.app.i18n.feedbackItemContent
import fr.evralix.app.i18n.itemContent
import fr.evralix.app.i18n.itemHeader
import fr.evralix.app.i18n.itemLevel
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPBaseActivityPage
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.onClick
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPCigaretteCategory
import fr.evralix.model.cp.CPPage
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.ui.HGravity

class CPS4A2Ui(session: UiUserSession) : CPActivityUi(session, CPActivity.FullId.s4a2) {
    /**
     * Shows the single card screen and then finishes the activity.
     */
    override suspend fun showPages(source: KView?) {
        showAndFinish(CPS4A2Screen(), source)
    }

    override suspend fun getFeedbackScreen(): CPFeedbackScreen = CPS4A2FeedbackScreen()

    private inner class CPS4A2FeedbackScreen : CPFeedbackScreen.Simple(this@CPS4A2Ui, activityId.displayName) {
        override val feedbackContent: String get() {
            val itemId = CPPage.Model.pageS4A2P1
            // Falls back to level 1 when nothing was saved for the page, so the feedback then
            // quotes the first card's texts.
            val level = model.cpPageValue(itemId) ?: 1
            // Builds feedback part 1, then the chosen header wrapped in ** markers, then that
            // level's label and content, then feedback part 2, separated by line breaks.
            return buildString {
                append(feedbackItemContent(id, 1)).append("\n**")
                append(itemHeader(itemId.id, level)).append("**\n\n")
                append(itemLevel(itemId.id, level)).append("\n\n")
                append(itemContent(itemId.id, level)).append("\n\n")
                append(feedbackItemContent(id, 2))
            }
        }
    }

    inner class CPS4A2Screen : CPBaseActivityPage<Int>(this@CPS4A2Ui.session, CPPage.Model.pageS4A2P1) {
        /**
         * Each positioner below is fetched and adjusted inside a try block that routes any failure
         * to assertionFailed, then committed with _internalFinishAt; the cards and the scroller
         * repeat this pattern.
         */
        override val realView: KView = rootLayoutView {
            val headerPositioner = _internalGetOrPutPositioner(headerImage)
            try {
                headerPositioner.top = ClearTheme.largeMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(headerPositioner)
            val titlePositioner = _internalGetOrPutPositioner(header)
            try {
                // Moves the title down a large margin from its current top and insets it
                // horizontally by the standard margin.
                titlePositioner.top = titlePositioner.top + ClearTheme.largeMargin
                titlePositioner.hmargin = ClearTheme.stdHMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(titlePositioner)
            val scrollerPositioner = _internalGetOrPutPositioner(scroller)
            try {
                scrollerPositioner.top = scrollerPositioner.top + ClearTheme.tinyMargin
                // The scroller takes the full width and runs down to ymax, the same bottom the
                // main button is measured from, which is why the scroller content ends with extra
                // padding.
                scrollerPositioner.bottom = ymax!!
                scrollerPositioner.width = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(scrollerPositioner)
            val buttonPositioner = _internalGetOrPutPositioner(mainButton)
            try {
                buttonPositioner.bottom = ymax!! - ClearTheme.paddingBelowMainButton
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(buttonPositioner)
        }
        private val headerImage: DrawingView = vf.newHeaderImage(images.cpS4A2Header)
        private val header: KView = newSmallHeader(R.string.cpPreparationS4A2P1Header.localized)
        /**
         * Starts from the previously saved choice, or null when there is none, in which case no
         * card is highlighted.
         */
        override var currentEditorValue: Int? by Var(previouslySavedValue)
        /**
         * Indices start at 1 and serve both as the stored value and as the key for the item texts,
         * so cards[0] holds choice 1.
         */
        private val cards: List<DrawnCardView> = (1..3).map { index ->
            val label: Label = vf.label()(HGravity.LEFT).multiline(true).text {
                // The card whose index matches the current choice shows its header in white; every
                // other card, and all cards when the choice is null, use yellow. For example, with
                // choice 2, card 2 shows a white header on a yellow fill, while cards 1 and 3 show
                // yellow headers on the cell fill.
                Text(
                    itemHeader(pageId, index), fonts.bold14(
                        if (currentEditorValue == null || index != currentEditorValue) KwitPalette.yellow.color else Color.white
                    )
                ) + Text("\n\n**" + itemLevel(pageId, index) + "** " + itemContent(pageId, index), fonts.regular14)
            }
            // The fill follows the same rule as the header: yellow for the selected card, cellFill
            // otherwise. Tapping the card makes its index the editor value.
            vf.cardView(
                {
                    if (currentEditorValue == null || index != currentEditorValue) c.cellFill
                    else KwitPalette.yellow.color
                }
            ) {
                val labelPositioner = _internalGetOrPutPositioner(label)
                try {
                    labelPositioner.width = xmax!!
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(labelPositioner)
            }.onClick { currentEditorValue = index }
        }
        private val scroller: Scrollable = vf.scrollable {
            val firstPositioner = _internalGetOrPutPositioner(cards[0])
            try {
                // Subtracting the tiny margin already added above the scroller makes the gap under
                // the title total one large margin.
                firstPositioner.top = ClearTheme.largeMargin - ClearTheme.tinyMargin
                firstPositioner.width = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(firstPositioner)
            // The second card is only offered to users who have flexible cigarettes
            if (model.cpCravingCategories.values.contains(CPCigaretteCategory.flexible)) {
                val secondPositioner = _internalGetOrPutPositioner(cards[1])
                try {
                    secondPositioner.width = xmax!!
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(secondPositioner)
            }
            val thirdPositioner = _internalGetOrPutPositioner(cards[2])
            try {
                thirdPositioner.width = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(thirdPositioner)
            // Extra space after the last card lets it scroll clear of the main button.
            maxBottom += ClearTheme.bottomPaddingToBeAboveButton
        }

        /**
         * Every chosen card index is accepted without further checks.
         */
        override fun mayFinish(editorValue: Int) = true
    }
}
