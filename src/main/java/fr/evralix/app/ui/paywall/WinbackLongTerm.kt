/*
 * Builds the long-term winback paywall screen as one vertical scrollable filling the root view.
 * From top to bottom it holds a castle image, the economy and real-price labels inherited from
 * WinbackPaywall, a bold description paragraph, a horizontal row of time, cigarette and money
 * cards, and the subscribe and close buttons. The cards are put into their state when the field is
 * created, before cardScrollable measures them, so the declaration order of these fields matters.
 */
package fr.evralix.app.ui.paywall

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.dashboard.CaracCard
import fr.evralix.app.ui.screens.main.dashboard.CigaretteCard
import fr.evralix.app.ui.screens.main.dashboard.MoneyCard
import fr.evralix.app.ui.screens.main.dashboard.TimeCard
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.Text
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.WinbackOffer
import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.PX

class WinbackLongTerm(session: UiUserSession, source: PaywallSource, offer: WinbackOffer) : WinbackPaywall(session, source, offer, PaywallType.winbackLongTerm) {
	private val panelImage: DrawingView = vf.image { images.winbackCastle }

	private val timeCard = TimeCard(session)
	private val cigaretteCard = CigaretteCard(session)
	private val moneyCard = MoneyCard(session)
	/**
	 * Each card gets updateState(0) and updateTexts(false) here so that intrinsicHeight, read
	 * later in cardScrollable, measures the content the card will show.
	 */
	private val cards: Array<CaracCard> = arrayOf<CaracCard>(timeCard, cigaretteCard, moneyCard).also { cards ->
		for (card in cards) {
			card.updateState(0)
			card.updateTexts(false)
		}
	}
	val longtermParagraph: Label = vf.label().multiline(true).text {
		Text(getLocalized(R.string.paywallWinbackLongTermDescription), fonts.bold16.copy(lineSpacing = 4 * PX.pixelsPerDP * PX.fontZoomFactor))
	}
	private val cardScrollable: Scrollable = vf.scrollable(Orientation.horizontal) {
		// Each card takes 85% of the display width, so on a 400 px display a card is 340 px wide
		// and the next card shows at the edge.
		val cardWidth = this@WinbackLongTerm.display.width * .85f
		// All cards get the height of the tallest one
		val height = cards.maxOf { it.intrinsicHeight(cardWidth)!! }
		for (card in cards) {
			card {
				top = 0f
				bottom = height
				// Each card starts one small margin to the right of maxRight, which lines the
				// cards up left to right with a gap between them.
				left = maxRight + ClearTheme.smallMargin
				width = cardWidth
			}
		}
	}

	private val content: Scrollable = vf.scrollable {
		remaining {
			top = ClearTheme.smallMargin
			right = xmax!! - ClearTheme.stdHMargin
		}
		panelImage {
			// Offsets are given in dp and scaled to pixels, so 20 dp becomes 40 px when
			// pixelsPerDP is 2.
			top += 20 * PX.pixelsPerDP
			height = display.height * .2f
		}
		economyLabel {
			top += 32 * PX.pixelsPerDP
			// The headline is limited to 60% of the available width, so it wraps onto several
			// lines.
			width = xmax!! * .6f
		}
		realPriceLabel {
			top += 10 * PX.pixelsPerDP
		}
		longtermParagraph {
			top += 32 * PX.pixelsPerDP
			hmargin = ClearTheme.stdHMargin
		}
		cardScrollable {
			top += 24 * PX.pixelsPerDP
			// The card row spans the full width, so cards scroll edge to edge and ignore the right
			// margin set above.
			width = xmax!!
		}
		subscribeButton {
			top += 48 * PX.pixelsPerDP
		}
		closeButton {
			top += 16 * PX.pixelsPerDP
		}
	}

	override val realView: LayoutView = rootLayoutView {
		content { fillParent() }
	}
}
