/*
 * Builds an onboarding screen that stacks an intro label, two icon cards, a fact label and a
 * continue button, and shows it with a horizontal cover transition. The caller passes a suspend
 * callback to show, which stores it before displaying the screen. The continue button runs that
 * stored callback, and back presses go back through the same navigation helper.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.android.R
import fr.evralix.android.jc.extensions.getLocalized
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onBackPressed
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.ui.HGravity

class NoMoreFreeKwitWorksScreen ( deps: KwitUiDeps ): KwitProxyKView( deps ) {
    /**
     * Assigned only by show and run by the continue button, so show must be called before the
     * button is used.
     */
    private lateinit var then: suspend () -> Unit
    private val introLabel = vf.label()(HGravity.LEFT).multiline(true)(
        ThemeFonts::regular16
    )(getLocalized(R.string.noMoreFreeKwitWorksViewIntroText))
    private val factLabel = vf.label()(HGravity.LEFT).multiline(true)(
        ThemeFonts::header
    )( getLocalized(R.string.noMoreFreeKwitWorksViewFactText) )

    /**
     * A card with the image at its left edge and the header and text stacked beside it.
     */
    private inner class CardItem( image: Drawing, header: String, text: String ): KwitProxyKView(deps) {
        val cardImage = vf.image ( image )
        val cardHeader = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::bold25)( header )
        val cardText = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::light14)( text )
        val cardContent = vf.layoutView {
            cardHeader.at { left = 0f }
            cardText.at { left = 0f }
        }
        override val realView = vf.cardView(style = {
            t.card.copy ( padding = Margin(ClearTheme.defaultMargin) )
        }) {
            cardImage {
                left = 0f
                // A 50 dp square converted to pixels.
                size = 50 * PX.pixelsPerDP
            }
            cardContent.at {
                left = cardImage.right + ClearTheme.defaultMargin
                // Vertically centres the text block on the image, whatever its height.
                centerY = cardImage.centerY
            }
        }
    }
    private val usersCard = CardItem(images.earthsimple,
        header = getLocalized(R.string.noMoreFreeKwitWorksViewUsersCellHeader),
        text = getLocalized(R.string.noMoreFreeKwitWorksViewUsersCellText) )
    private val kwittersCard = CardItem(images.starsuccess,
        header = getLocalized(R.string.noMoreFreeKwitWorksViewKwittersCellHeader),
        text = getLocalized(R.string.noMoreFreeKwitWorksViewKwittersCellText) )
    private val continueButton = vf.continueButton { then() }
    override val realView = vf.layoutView {
        introLabel.at {
            top = ClearTheme.largerMargin
            // Leaves room for one standard horizontal margin on each side.
            width = xmax!! - 2*ClearTheme.stdHMargin
        }
        usersCard.at {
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
        continueButton {
            // Pins the button to the layout's bottom edge, independent of how tall the content
            // above grows.
            bottom = ymax!! - ClearTheme.paddingBelowMainButton
        }
    }.withThemeBackground().onBackPressed { nav.goBack() }
    /**
     * Declared after realView, but it is only read inside the back-press lambda and show, which
     * run after construction.
     */
    private val nav = NavHelper( this, Transitions.coverHorizontal )
    suspend fun show ( then: suspend () -> Unit ) {
        this.then = then
        nav.show(display.root )
    }
}
