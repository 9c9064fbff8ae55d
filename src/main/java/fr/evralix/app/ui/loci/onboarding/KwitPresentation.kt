/*
 * Builds an onboarding screen with a back button, a left-aligned title and subtitle, a scrollable
 * three-item bullet list, and a continue button near the bottom. The view tree is built once when
 * the instance is created. `show` stores the back and continue callbacks, prepares the list's
 * appear animation, navigates to the root view and then starts that animation. The callbacks are
 * lateinit, so `show` must run before either button is tapped. `navigateBackHere` navigates again
 * without replacing them or replaying the animation. Each navigation logs the same analytics
 * screen event.
 */
package fr.evralix.app.ui.loci.onboarding

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.Text
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.named
import fr.evralix.applib.views.BulletList
import fr.evralix.stdlib.extensions.Titled
import fr.evralix.stdlib.ui.HGravity

class KwitPresentation(deps: KwitUiDeps) : KwitUiShortcuts(deps) {
    private lateinit var onBack: suspend () -> Unit
    private lateinit var then: suspend () -> Unit

    private val backButton = vf.backButton { onBack() }

    private val title = vf.label(HGravity.LEFT, multiline = true) { Text(s.commonKwitValueProposal, fonts.black30) }

    private val subtitle = vf.label(HGravity.LEFT, multiline = true) { Text(s.startPresentationDescription, fonts.medium16) }

    /**
     * Keys come from indices 1 to 3, so the first item reads startPresentationFeature1 and
     * startPresentationFeature1Detail.
     */
    private val bulletList = BulletList(vf, t.kwitPresentationBulletStyle, ((1..3).map {
        Titled(
            s["startPresentationFeature$it"], s["startPresentationFeature${it}Detail"]
        )
    }))

    private val container = vf.scrollable {
        val listPositioner = _internalGetOrPutPositioner(bulletList)
        listPositioner.width = xmax!!
        _internalFinishAt(listPositioner)
        // The scroll height is the cursor after the list plus a large margin, which leaves space
        // below the last item.
        layoutIntrinsicHeight = ycursor + Theme.largeMargin
    }

    private val continueButton = vf.button({ b.kwit }, { s.buttonContinue }) { then() }

    private val root = vf.layoutView {
        ycursor = 0f
        val backPositioner = _internalGetOrPutPositioner(backButton)
        backPositioner.left = 0f
        _internalFinishAt(backPositioner)
        val titlePositioner = _internalGetOrPutPositioner(title)
        titlePositioner.hmargin = Theme.stdHMargin
        _internalFinishAt(titlePositioner)
        val subtitlePositioner = _internalGetOrPutPositioner(subtitle)
        // Adds a standard vertical gap to the positioner's starting top, separating the subtitle
        // from the title.
        subtitlePositioner.top = subtitlePositioner.top + Theme.stdVMargin
        subtitlePositioner.hmargin = Theme.stdHMargin
        _internalFinishAt(subtitlePositioner)
        val containerPositioner = _internalGetOrPutPositioner(container)
        containerPositioner.fillBottom(topMargin = Theme.stdVMargin)
        _internalFinishAt(containerPositioner)
        val continuePositioner = _internalGetOrPutPositioner(continueButton)
        // Anchors the button a small margin above the layout's bottom edge, after the container
        // has been set to fill down to it.
        continuePositioner.bottom = ymax!! - Theme.smallMargin
        _internalFinishAt(continuePositioner)
    }.withThemeBackground().named("KwitPresentation")

    suspend fun show(onBack: suspend () -> Unit, then: suspend () -> Unit) {
        this.onBack = onBack
        this.then = then
        // The animation is prepared before navigation and started only after `navigateHere`
        // returns.
        bulletList.setupAppearAnimation()
        navigateHere(Transitions.coverHorizontal)
        bulletList.startAppearAnimation()
    }

    suspend fun navigateBackHere(transition: Transition) {
        navigateHere(transition)
    }

    private suspend fun navigateHere(transition: Transition) {
        screen.navigate(root, transition)
        analytics.logScreen_appDescription()
    }
}
