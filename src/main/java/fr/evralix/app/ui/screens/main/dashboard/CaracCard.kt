/*
 * Abstract dashboard card for one statistic: a top row with the statistic's icon and title, and a
 * value area below it laid out by drawBottom. Subclasses fill titleText and valueText in
 * updateState, and updateTexts then copies them into the labels, so new values appear only once
 * updateState has run before updateTexts. setupOpenDetailOnClick makes the card tappable to open
 * the statistic's detail screen.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.i18n.headerShort
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Text
import fr.evralix.applib.onClick
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.SceneView
import fr.evralix.applib.views.setText
import fr.evralix.model.DashboardStatisticType
import fr.evralix.model.PaywallSource
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.ui.HGravity

abstract class CaracCard(session: UiUserSession, val carac: DashboardStatisticType) : KwitSessionProxyKView(session) {
	protected var titleText: String = carac.headerShort
	protected var valueText: Text = Text.EMPTY
	/**
	 * Icon side of 24dp converted to pixels; used as both width and height of the icon.
	 */
	private val cardSize = 24 * PX.pixelsPerDP
	protected val valueLabel: Label by lazy { vf.label(true).multiline(false)(HGravity.LEFT) }
	private val icon = vf.image { t.images[carac] }
	private val title = vf.label().font(ThemeFonts::light14Secondary)
	val subtitleFont: Font get() = fonts.light12Secondary
	val valueFont: Font get() = fonts.mono30
	abstract fun updateState(secondsSinceOpen: Int)

	override val realView: KView = vf.cardView {
		at(icon) {
			left = 0f
			size = cardSize
		}
		at(title) {
			// titleLeft is (24 + 8) dp, which is the icon width plus an 8dp gap, so the title
			// starts at the same x (32dp) as the value label.
			left = titleLeft
			centerY = icon.centerY
		}
		ycursor += ClearTheme.tinyMargin
		drawBottom()
	}

	fun updateTexts(fade: Boolean) {
		// fade = true passes null and fade = false passes false, so the fading choice is left to
		// setText's handling of null.
		title.setText(titleText, if (fade) null else false)
		valueLabel.setText(valueText, if (fade) null else false)
	}

	protected open fun LayoutFiller.drawBottom() {
		at(valueLabel) {
			left = 32 * PX.pixelsPerDP
			// The label stretches to the card's right bound; the !! throws if xmax is null at
			// layout time.
			right = xmax!!
		}
	}

	fun setupOpenDetailOnClick(parent: SceneView) {
		onClick {
			if (carac.premiumOnly)
				// For premium-only statistics, a false result from the paywall check returns
				// before analytics are logged or the detail screen opens.
				if (!ensurePremiumWithPaywall(PaywallSource.dashboard))
					return@onClick
			KwitAppAnalytics.instance.logDashboardAction("stat", carac)
			DashboardCharacteristicDetail(session, parent, carac).show()
		}
	}

	protected val titleLeft: Float
		get() {
			val boxSizeDp = 24
			return (boxSizeDp + 8) * PX.pixelsPerDP
		}
}
