/*
 * Runs activity s5a2 as a wizard, then shows a plain feedback screen. Each page shows a header, a
 * strategy image chosen by page id, a small subheader and three bullet items. Each page reports
 * the seconds elapsed since it was shown as its editor value and always allows finishing.
 */
package fr.evralix.app.ui.screens.main.cp.activities.s5

import fr.evralix.app.i18n.itemString
import fr.evralix.app.i18n.subHeader
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.cp.CPActivityUi
import fr.evralix.app.ui.screens.main.cp.CPBaseActivityPage
import fr.evralix.app.ui.screens.main.cp.CPBaseWizard
import fr.evralix.app.ui.screens.main.cp.CPFeedbackScreen
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.views.BulletList
import fr.evralix.model.cp.CPActivity
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.ui.HGravity

class CPS5A2Ui(session: UiUserSession) : CPActivityUi(session, CPActivity.FullId.s5a2) {
	override suspend fun showPages(source: KView?) {
		showAndFinish(CPInfoAndBulletsWizard(), source)
	}
	override suspend fun getFeedbackScreen() = CPFeedbackScreen.Simple(this)

	private inner class CPInfoAndBulletsWizard : CPBaseWizard(session, CPPage.Model.pageS5A2P1P6) {
		// The page index is 1-based, so page 1 reads element 0 of the page model list.
		override fun getSubpage(pageIndex: Int) = CPInfoAndBulletsWizardContent(CPPage.Model.pageS5A2P1P6[pageIndex-1])
		private inner class CPInfoAndBulletsWizardContent(pageModel: CPPage.Model<Int>) : CPBaseActivityPage<Int>(session, pageModel) {
			private val header = newHeader(HGravity.LEFT)
			private val headerImage = vf.newHeaderImage(images.cps5A2StrategyImages(pageModel.id.pageId))
			private val label = newSmallHeader(pageId.subHeader, HGravity.LEFT)
			// Item strings are looked up by page id and positions 1 to 3, each with a hollow
			// bullet tinted in the step colour.
			private val items = BulletList(vf, { t.bulletStyle.copy(titleFont = fonts.regular14, contentFont = fonts.regular14) }, (1..3).map {
				BulletList.Item(null, itemString(pageModel.id, it), images.bulletHollow.tinted(stepTint))
			})
			private val scroller = vf.scrollable {
				header.at {
					top = ClearTheme.defaultMargin
					hmargin = ClearTheme.stdHMargin
				}
				headerImage.at { top += ClearTheme.defaultMargin }
				label.at {
					top += ClearTheme.defaultMargin
					hmargin = ClearTheme.stdHMargin
				}
				items.at {
					top += ClearTheme.defaultMargin
					width = xmax!!
				}
				// The scroller fills the whole parent and the main button is placed over its
				// bottom, so this padding keeps the last bullets reachable above the button.
				maxBottom += ClearTheme.bottomPaddingToBeAboveButton
			}
			override val currentEditorValue: Int? get() = elapsedSecondsSinceShow()
			override val realView = rootLayoutView {
				scroller.at { fillParent() }
				mainButton.at { bottom = ymax!! - ClearTheme.paddingBelowMainButton }
			}
			override fun mayFinish(editorValue: Int) = true
		}
	}
}
