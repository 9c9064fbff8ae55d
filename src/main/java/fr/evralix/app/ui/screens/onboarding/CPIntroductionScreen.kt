/*
 * Shows a scrollable introduction with a title, a phase-dependent image, a text and three checked
 * bullet items, plus a floating button. showAwaitHide presents the screen with a vertical cover
 * transition and suspends until the button completes the finisher. It then hides the screen.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.cpPreparationPresentationItemContent
import fr.evralix.app.i18n.cpPreparationPresentationItemHeader
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackIsLikeOnClick
import fr.evralix.applib.views.BulletList
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.ui.HGravity

class CPIntroductionScreen(session: UiUserSession) : KwitSessionProxyKView(session) {
    /**
     * Completed once by the button, which ends the wait in showAwaitHide.
     */
    private val finisher = Finisher<Unit>()
    private val title = vf.label().multiline(true).font(fonts.header(KwitPalette.kwitGreen))(getLocalized(R.string.cpPreparationPresentationHeader))
    /**
     * The image depends on the model's current phase id.
     */
    private val image = vf.image { images.obCongrats(model.currentPhaseId) }
    private val content = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::regular14)(getLocalized(R.string.cpPreparationPresentationContent))
    /**
     * Indices 1, 2 and 3 each select one localized header and content pair, so the list always has
     * three items.
     */
    private val bullets = BulletList(vf, { t.bulletStyle }, (1..3).map {
        BulletList.Item(cpPreparationPresentationItemHeader(it), cpPreparationPresentationItemContent(it), images.greenRoundCheckboxYes)
    })
    /**
     * Pressing back does the same as clicking, so both paths finish the screen.
     */
    private val button = vf.roundedButton(getLocalized(R.string.buttonDiscover)) { finisher.finishWith(Unit) }.onBackIsLikeOnClick()
    private val scroller = vf.scrollable {
        title.at { top = ClearTheme.largeMargin; hmargin = ClearTheme.stdHMargin }
        // Each item after the title uses top += to add spacing below the one before it.
        image.at { top += ClearTheme.defaultMargin }
        content.at { top += ClearTheme.defaultMargin; hmargin = ClearTheme.stdHMargin }
        bullets.at { top += ClearTheme.smallMargin; hmargin = ClearTheme.stdHMargin }
        // Leaves room so the last items are not hidden by the floating button
        maxBottom += ClearTheme.bottomPaddingToBeAboveButton
    }
    override val realView: KView = rootLayoutView {
        scroller.at { fillParent() }
        // The button sits in the root rather than the scroller, so it stays fixed while the
        // content scrolls; ymax!! requires a known height.
        button.at { bottom = ymax!! - ClearTheme.paddingBelowMainButton }
    }
    private val nav = NavHelper(this, Transitions.coverVertical)
    suspend fun showAwaitHide() = nav.showAndAwaitFinishAndHide(finisher)
}
