/*
 * A wizard screen asks a question and lets the user pick one smoking status from a list, then
 * passes that choice to a callback. show stores the callback and presents the screen; the continue
 * button checks that exactly one status is selected and hands it to that callback. The root layout
 * places the avatar, question, list and button one after another.
 */
package fr.evralix.app.ui.screens.smokingStatus

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.i18n.stringStatus
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.invalid
import fr.evralix.applib.views.validating
import fr.evralix.model.SmokingStatus
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.obs.Const
import fr.evralix.stdlib.ui.HGravity

class SmokingStatusInputScreen(session: UiUserSession, question: String): KwitSessionProxyKView(session) {
    private val questionView = vf.label().invoke(HGravity.HCENTER).multiline(true).invoke(ThemeFonts::wizardQuestion).invoke(question)
    private val select = vf.selectionListOfTexts(constant(SmokingStatus.values.toList()), emptySet(), tint = KwitPalette.orange.color, textFor = ::stringStatus)
    private val avatarView = vf.image(deps.images.doctorAdvice)
    /**
     * The check returns the single selected status; with none or several selected, singleOrNull
     * gives null and invalid(select) is used instead.
     */
    private val nextButton = vf.roundedButton(R.string.buttonContinue.localized, Const(KwitPalette.orange.color)).validating({ select.selected.singleOrNull() ?: invalid(select) }) {
        then(it)
    }
    /**
     * Set by show. Because it is lateinit, reading it before show has run throws.
     */
    private lateinit var then: suspend (SmokingStatus)->Unit
    val nav = NavHelper(this, Transitions.sideBySideForward)

    /**
     * Each child goes through the same steps: get or create its positioner, set its geometry, then
     * finish it. Errors while setting geometry, such as a null xmax or ymax hitting !!, go to
     * assertionFailed rather than stopping the rest of the layout.
     */
    override val realView = rootLayoutView {
        val avatarPositioner = _internalGetOrPutPositioner(avatarView)
        try {
            avatarPositioner.top = ClearTheme.iOSNavigationBarHeight + ClearTheme.stdVMargin
            // A quarter of the available width, e.g. 400 px gives 100 px.
            avatarPositioner.width = xmax!! * 0.25f
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(avatarPositioner)
        val questionPositioner = _internalGetOrPutPositioner(questionView)
        try {
            questionPositioner.top += ClearTheme.stdVMargin
            questionPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(questionPositioner)
        val selectPositioner = _internalGetOrPutPositioner(select)
        try {
            selectPositioner.width = xmax!!
            // 32 dp turned into pixels; at 2.0 pixels per dp this adds 64 px.
            selectPositioner.top += 32 * PX.pixelsPerDP
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(selectPositioner)
        val nextButtonPositioner = _internalGetOrPutPositioner(nextButton)
        try {
            // Pins the button paddingBelowMainButton above the bottom edge.
            nextButtonPositioner.bottom = ymax!! - ClearTheme.paddingBelowMainButton
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(nextButtonPositioner)
    }

    suspend fun show(then: suspend (SmokingStatus) -> Unit) {
        this.then = then
        nav.show(display.root, Transitions.coverVertical)
    }
}
