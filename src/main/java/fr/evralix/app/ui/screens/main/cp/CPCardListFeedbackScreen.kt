/*
 * Builds a feedback screen that shows one card per entry of keys, each made of an image, a bold
 * header and regular body text supplied by the abstract methods. The card list is built once when
 * the screen is constructed: every key is mapped through getValue, and the key and value are
 * handed to the card builders. fillBottom then stacks those cards under the screen header.
 * Clicking a card opens a private detail screen with its own image, header and content, but only
 * while hasSubfeedback is true.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.app.i18n.subFeedbackContent
import fr.evralix.app.i18n.subFeedbackHeader
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.onClick
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.Scrollable
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.ui.HGravity

/**
 * Screen displaying a list of cards, each with an image, a header and some text. The user can select any card to go to a subfeedback page with more information.
 * The subfeedback page is optional: subclasses can disable it by overriding [hasSubfeedback].
 */
abstract class CPCardListFeedbackScreen<T, V>(ui: CPActivityUi, headerText: String) :
    CPFeedbackScreen.Simple( ui, headerText) {

    /**
     * The array order sets the card order and the 1-based card numbers used for the subfeedback
     * texts.
     */
    abstract val keys: Array<T>
    abstract fun getValue(key: T): V

    open fun subImage(key: T): Drawing = Drawing.EMPTY
    /**
     * By default the text is looked up by activity id and 1-based card number, so the first key
     * maps to number 1.
     */
    open fun subHeader(cardIndex: Int, key: T): String = subFeedbackHeader(ui.activityId, cardIndex)
    open fun subContent(cardIndex: Int, key: T): String = subFeedbackContent(ui.activityId, cardIndex)

    abstract fun cardHeader(key: T, value: V): String
    abstract fun cardContent(key: T, value: V): String
    abstract fun cardImage(key: T, value: V): Drawing

    override val header: Label by lazy { newHeader(HGravity.LEFT) }

    /**
     * Created fresh on each card click, on this screen's session and step id.
     */
    private inner class CPCardListDetail(cardIndex: Int, key: T) : CPBaseScreen(session, id.stepId) {

        /**
         * The image is placed at a fixed large top margin, while the header and content add a
         * margin to the top their positioner already holds, giving a vertical stack.
         */
        private val scroller: Scrollable = vf.scrollable {
            val imagePositioner = _internalGetOrPutPositioner(headerImage)
            try {
                imagePositioner.top = ClearTheme.largeMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(imagePositioner)
            val headerPositioner = _internalGetOrPutPositioner(header)
            try {
                headerPositioner.top = headerPositioner.top + ClearTheme.largeMargin
                headerPositioner.hmargin = ClearTheme.stdHMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(headerPositioner)
            val contentPositioner = _internalGetOrPutPositioner(content)
            try {
                contentPositioner.top = contentPositioner.top + ClearTheme.defaultMargin
                contentPositioner.hmargin = ClearTheme.stdHMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(contentPositioner)
        }

        override val realView: KView = rootLayoutView {
            val scrollerPositioner = _internalGetOrPutPositioner(scroller)
            try {
                // The scroller fills the whole root view, so long subfeedback content scrolls
                // instead of being clipped.
                scrollerPositioner.fillParent()
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(scrollerPositioner)
        }.onBackPressed {
            nav.goBack()
        }

        private val headerImage: DrawingView = vf.newHeaderImage(subImage(key))
        private val header: Label = newHeader(subHeader(cardIndex, key), HGravity.HCENTER)
        private val content: Label = newContentLabel(subContent(cardIndex, key))
    }

    /**
     * getValue is called once per key here; the value is reused for the image, header and content
     * of that card.
     */
    private val cards: List<DrawnCardView> = keys.mapIndexed { index, key ->
        val value = getValue(key)
        val image = vf.image { cardImage(key, value) }
        val content = vf.label().multiline(true)(HGravity.LEFT).text {
            // The blank line separates the bold header from the body text inside a single
            // multiline label.
            Text(cardHeader(key, value) + "\n\n", fonts.bold12) + Text(cardContent(key, value), fonts.regular12)
        }
        // The arrow icon is only added when a detail page can be opened, so cards without one show
        // no arrow.
        val disclosureIcon = if (hasSubfeedback) vf.disclosureSmall { c.secondaryText } else null
        val card = vf.cardView {
            val imagePositioner = _internalGetOrPutPositioner(image)
            try {
                imagePositioner.left = 0f
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(imagePositioner)
            if (disclosureIcon != null) {
                val iconPositioner = _internalGetOrPutPositioner(disclosureIcon)
                try {
                    iconPositioner.top = 0f
                    // The icon's right edge is pinned to xmax, the right edge of the card.
                    iconPositioner.right = xmax!!
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(iconPositioner)
            }
            val contentPositioner = _internalGetOrPutPositioner(content)
            try {
                contentPositioner.top = 0f
                contentPositioner.left = image.right + ClearTheme.smallMargin
                // The text stops a small margin before the icon when there is one, otherwise it
                // runs to the card's right edge.
                contentPositioner.right = if (disclosureIcon == null) xmax!! else disclosureIcon.left - ClearTheme.smallMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(contentPositioner)
            // The image, icon and text are centred vertically on each other; the icon is passed
            // even when null.
            alignCenterY(image, disclosureIcon, content)
        }

        card.onClick {
            // When hasSubfeedback is false the click does nothing.
            if (hasSubfeedback) {
                // Card numbers shown in the subfeedback start at 1
                val detail = CPCardListDetail(index + 1, key)
                // The callback returns from the detail screen to this list.
                detail.show {
                    detail.goBackToPrevious()
                }
            }
        }
    }

    open val hasSubfeedback: Boolean get() = true

    override fun LayoutFiller.fillBottom() {
        for (card in cards) {
            val positioner = _internalGetOrPutPositioner(card)
            try {
                // Each card adds a small gap to its positioner's top and gets the standard
                // horizontal margins.
                positioner.top = positioner.top + ClearTheme.smallMargin
                positioner.hmargin = ClearTheme.stdHMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(positioner)
        }
        // Extra bottom padding keeps the last card above the button.
        maxBottom += ClearTheme.bottomPaddingToBeAboveButton
    }

    /**
     * This screen has no header drawing.
     */
    override val headerDrawing: Drawing? get() = null
}
