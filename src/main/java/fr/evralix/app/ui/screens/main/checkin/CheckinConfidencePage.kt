/*
 * Asks for a daily confidence answer with a five-step seek bar whose position indexes
 * Confidence.entries and is exposed as validValue. The image and its caption are built from
 * validValue, so they follow the bar as it moves. The wont-answer label ends the page with null
 * instead of a value, which is why the page type is Confidence?. contentLayout places the views
 * from the bottom up, and show moves the bar back to its midpoint each time the page opens.
 */
package fr.evralix.app.ui.screens.main.checkin

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.getString
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.onClick
import fr.evralix.model.Confidence
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

class CheckinConfidencePage(wizard: ProgressWizard) : BaseCheckinPage<Confidence?>(wizard, R.string.dailyCheckinConfidenceTitle.getLocalized(), R.string.dailyCheckinConfidenceInstructions.getLocalized()) {

    private val seekBar = vf.seekBar(style = constant(t.seekBarStyle.copy(color = wizard.color)))

    /**
     * Both views are lazy, so they are created only when the layout first reads them.
     */
    private val image by lazy { vf.image { images[validValue] } }
    private val imageTitle by lazy { vf.label()(HGravity.HCENTER).multiline(true)(ThemeFonts::regular14Secondary).label { getString(validValue) } }
    /**
     * Calls then(null) directly, so the page finishes without reading the seek bar.
     */
    private val cancelButton = vf.label()(ThemeFonts::regular12Secondary)(R.string.buttonWontAnswerToday.getLocalized()).onClick { then(null) }

    /**
     * Positions run from 0 to 4, and each is used as an index into Confidence.entries, so that
     * enum needs at least five entries.
     */
    private val selectedIndex = seekBar.createIntSelection(0 until 5, snapBack = true)
    override val validValue by observe { Confidence.entries[selectedIndex.get()] }

    // Views are stacked upward from the bottom edge; the image fills the space left below the subtitle
    override val contentLayout: LayoutFiller.() -> Unit = {
        val cancelPositioner = _internalGetOrPutPositioner(cancelButton)
        try {
            // ymax!! throws if no height is set; assertionFailed reports the failure and layout
            // continues.
            cancelPositioner.bottom = ymax!! - ClearTheme.smallMargin
            cancelPositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(cancelPositioner)
        nextButton.changeY(bottom = cancelButton.top - ClearTheme.smallMargin)
        val seekBarPositioner = _internalGetOrPutPositioner(seekBar)
        try {
            seekBarPositioner.bottom = nextButton.top - ClearTheme.smallMargin
            seekBarPositioner.hmargin = ClearTheme.stdHMargin * 2
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(seekBarPositioner)
        val imageTitlePositioner = _internalGetOrPutPositioner(imageTitle)
        try {
            imageTitlePositioner.bottom = seekBar.top - ClearTheme.smallMargin
            imageTitlePositioner.hmargin = ClearTheme.stdHMargin * 2
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(imageTitlePositioner)
        val imagePositioner = _internalGetOrPutPositioner(image)
        try {
            imagePositioner.top = subtitleView.bottom + ClearTheme.smallMargin
            imagePositioner.bottom = imageTitle.top - ClearTheme.smallMargin
            // The image takes half the available width, and its height is whatever space lies
            // between the subtitle and the caption.
            imagePositioner.width = xmax!! / 2f
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(imagePositioner)
    }

    override suspend fun show(then: suspend (Confidence?) -> Unit) {
        // super.show runs first, then the bar animates to the middle, so an earlier position is
        // not kept.
        super.show(then)
        seekBar.setRatio(0.5f, animated = true)
    }
}
