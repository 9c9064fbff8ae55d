/*
 * Shows an onboarding screen with an intro paragraph, two image cards, a fact paragraph and a
 * continue button stacked vertically. Callers run show with a callback; show stores it and pushes
 * the root through a horizontal-cover navigation helper. Tapping continue invokes that stored
 * callback, and back press returns through the same helper, so show must run before the button is
 * tapped.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onBackPressed
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.ui.HGravity

class LongOnboardingKwitWorksScreen(deps: KwitUiDeps) : KwitProxyKView(deps) {
    /**
     * Set only by show; being lateinit, reading it before show throws.
     */
    private lateinit var then: suspend () -> Unit

    suspend fun show(then: suspend () -> Unit) {
        this.then = then
        nav.show(display.root)
    }

    private val introLabel = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::regular16)(R.string.onboardingKwitWorksViewIntroText.getLocalized())
    private val factLabel = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::header)(R.string.onboardingKwitWorksViewFactText.getLocalized())

    /**
     * A 50dp image on the left with header and text stacked to its right, centred vertically on
     * the image.
     */
    inner class CardItem(image: Drawing, header: String, text: String) : KwitProxyKView(this@LongOnboardingKwitWorksScreen.deps) {
        val cardImage = vf.image(image)
        val cardHeader = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::bold25)(header)
        val cardText = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::light14)(text)
        val cardContent = vf.layoutView {
            cardHeader.at {
                width = xmax!!
            }
            cardText.at {
                width = xmax!!
            }
        }
        override val realView: KView = vf.cardView(
            style = {t.card.copy(padding = Margin(ClearTheme.defaultMargin))},
            layout = {
            cardImage.at {
                left = 0f
                // Converts 50 dp to pixels, e.g. 100 px at 2 pixels per dp.
                size = 50 * PX.pixelsPerDP
            }
            cardContent.at {
                // Begins one default margin past the image and stretches to the card's right edge.
                left = cardImage.right + ClearTheme.defaultMargin
                right = xmax!!
                centerY = cardImage.centerY
            }
        })
    }

    private val usersCard = CardItem(
        images.earthsimple,
        R.string.onboardingKwitWorksViewUsersCellHeader.getLocalized(),
        R.string.onboardingKwitWorksViewUsersCellText.getLocalized()
    )
    private val kwittersCard = CardItem(
        images.starsuccess,
        R.string.onboardingKwitWorksViewKwittersCellHeader.getLocalized(),
        R.string.onboardingKwitWorksViewKwittersCellText.getLocalized()
    )
    /**
     * Calls whichever callback the most recent show stored.
     */
    private val continueButton = vf.continueButton {
        then()
    }
    override val realView: KView = vf.layoutView {
        introLabel.at {
            top = ClearTheme.largerMargin
            // Available width minus a standard horizontal margin on each side.
            width = xmax!! - 2 * ClearTheme.stdHMargin
        }
        usersCard.at {
            // The += adds the gap to the top value the view already has rather than replacing it.
            top += ClearTheme.largeMargin
            width = xmax!!
        }
        kwittersCard.at {
            top += ClearTheme.smallMargin
            width = xmax!!
        }
        factLabel.at {
            top += ClearTheme.largerMargin
            hmargin = ClearTheme.stdHMargin
            width = xmax!!
        }
        continueButton.at {
            bottom = ymax!! - ClearTheme.paddingBelowMainButton
        }
    }.withThemeBackground().onBackPressed {
        nav.goBack()
    }
    /**
     * Declared after realView, but read only inside show and the back handler, which run after
     * construction has set it.
     */
    private val nav = NavHelper(this, Transitions.coverHorizontal)
}
