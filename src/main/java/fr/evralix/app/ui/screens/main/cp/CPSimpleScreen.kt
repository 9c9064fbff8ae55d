/*
 * Lays out a simple page: an optional step counter, a header drawing, header text, scrolling
 * content and the main button near the bottom. Each view after the counter starts a margin below
 * the previous one, and the scroller runs to the bottom edge under the button.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.cp.CPPage
import kotlin.math.max

class CPSimpleScreen(
	session: UiUserSession,
	pageId: CPPage.FullId,
	headerText: String,
	headerDrawing: Drawing,
	contentText: String,
	counter: Boolean,
	protected override val buttonText: String,
) : CPBaseScreen(session, pageId.stepId) {

	override val realView = rootLayoutView {
		counterLabel?.let { it.at {} }
		headerImage.at {
			top += ClearTheme.smallMargin
			hmargin = ClearTheme.stdHMargin
		}
		header.at {
			// max keeps the header text no higher than headerTop, even when the image above it is
			// short.
			top = max(top + ClearTheme.smallMargin, headerTop)
			hmargin = ClearTheme.stdHMargin
		}
		scroller.at {
			top += ClearTheme.smallMargin
			bottom = ymax!!
			width = xmax!!
		}
		mainButton.at {
			bottom = ymax!! - ClearTheme.paddingBelowMainButton
		}
	}

	private val counterLabel: Label? = if (counter) newCounter(pageId) else null

	private val headerImage: DrawingView = vf.newHeaderImage(headerDrawing)

	private val header by lazy { newHeader(headerText) }

	val content: KView by lazy { newContent(contentText) }

	private val scroller: Scrollable = vf.scrollable {
		content.at {
			hmargin = ClearTheme.stdHMargin
		}
		// Extra bottom space lets the end of the content scroll clear of the main button, which
		// sits over the scroller's lower part.
		maxBottom += ClearTheme.bottomPaddingToBeAboveButton
	}
}
