/*
 * Builds a page where the user picks an integer from the page model's range with a seek bar, and
 * shows an image drawn for the current value, an info card and an optional counter. The seek bar
 * starts at the previously saved value or at the range's last value. Its integer selection
 * observable supplies currentEditorValue, which in turn drives the image through getDrawing.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.app.i18n.info
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.runAfterNavigateTo
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.extensions.midpoint
import fr.evralix.stdlib.obs.Const
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

open class CPSliderActivityPage(session: UiUserSession, pageModel: CPPage.Model<Int>, counter: Pair<Int, Int>?, getDrawing: (Int)->Drawing): CPBaseActivityPage<Int>(session, pageModel) {
    override val realView = rootLayoutView {
        counterLabel?.let { it.at {} }
        header.at {
            top = headerTop
            hmargin = ClearTheme.stdHMargin
        }
        seekBar.at {
            hmargin = ClearTheme.stdHMargin
            // ymax!! assumes the layout height is already known when this runs.
            centerY = ymax!!/2f
        }
        infobox.at {
            top += ClearTheme.defaultMargin
            hmargin = ClearTheme.stdHMargin
        }
        // Image is centered vertically between the header and the seek bar
        img.at { centerY = (header.bottom + seekBar.top)/2f }
        mainButton.at { bottom = ymax!! - ClearTheme.paddingBelowMainButton }
    }.runAfterNavigateTo("seekbar") {
        // Only a page with no saved value is moved, so a fresh page starts at the range midpoint
        // rather than at range.last, while a restored value is kept.
        if (previouslySavedValue == null) seekBar.selectInt(pageModel.range.midpoint, pageModel.range)
    }

    private val counterLabel = counter?.let { vf.newCounter(Const(it)) }
    private val header = newSmallHeader(headerText)

    private val seekBar = vf.seekBar(previouslySavedValue ?: pageModel.range.last, pageModel.range, constant(t.seekBarStyle.tinted(stepTint)))
    private val indexObs = seekBar.createIntSelection(pageModel.range, true)
    /**
     * The drawing is recomputed as the selection changes, and there is no drawing while
     * currentEditorValue is null.
     */
    private val img = vf.newHeaderImage(observe { currentEditorValue?.let(getDrawing) })
    /**
     * Any selected value lets the page finish.
     */
    override fun mayFinish(editorValue: Int): Boolean = true

    override val currentEditorValue: Int? get() = indexObs.get()

    private val infobox = run {
        val infoIcon = vf.image { images.infoIcon.tinted(stepTint) }
        val infoLabel = vf.label().invoke(HGravity.LEFT).multiline(true).invoke(pageId.info).font { fonts.regular12Secondary.spacing(8 * PX.pixelsPerDP) }
        vf.flatCard(ClearTheme.margin15, content = constant<LayoutFiller.() -> Unit> {
            infoIcon.at { left = 0f }
            infoLabel.at {
                // The label sits 15dp to the right of the icon and stretches to the card's right
                // edge.
                left = infoIcon.right + 15 * PX.pixelsPerDP
                top = 0f
                right = xmax!!
            }
        })
    }
}
