/*
 * Shows one daily check-in as labelled rows for category, emotions and confidence, followed by an
 * optional note block. Each row pairs a secondary-styled name label with a right-aligned, bold,
 * multiline value label whose text is bound to the current checkin. The layout block walks the
 * pairs in order and skips a row whose value text is empty. It puts the name at the left margin
 * and the value to its right, up to the right margin, and moves ycursor down after each row.
 */
package fr.evralix.app.ui.screens.main.checkin

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.getString
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.Drawing
import fr.evralix.model.DailyCheckin
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.ui.HGravity

class CheckinSummary(deps: KwitUiDeps): KwitProxyKView(deps) {
    /**
     * The value lambdas and the layout block read this; it holds the placeholder until a caller
     * assigns a check-in.
     */
    var checkin by Var(DailyCheckin.placeholder)

    private fun nameLabel(text: String) = vf.label()(text)(ThemeFonts::regular14Secondary)
    /**
     * A null result becomes an empty string, and the layout block then drops that row.
     */
    private fun valueLabel(text: () -> String?) = vf.label()(HGravity.RIGHT).multiline(true).text.bind { Text(text() ?: "", fonts.bold14(c.dailyCheckin)) }
    private val categoryName = nameLabel(getLocalized(R.string.dailyCheckinDetailFeelingCategory))
    private val categoryValue = valueLabel { getString(checkin.category) }
    private val emotionsName = nameLabel(getLocalized(R.string.dailyCheckinDetailFeelings))
    /**
     * Each emotion is localized and joined with joinToString's default ", " separator, so two
     * emotions give "A, B"; null emotions give an empty value.
     */
    private val emotionsValue = valueLabel { checkin.emotions?.joinToString { getString(it) } }
    private val confidenceName = nameLabel(getLocalized(R.string.dailyCheckinDetailConfidence))
    private val confidenceValue = valueLabel { checkin.confidence?.let { getString(it) } }
    private val pairs = listOf(
        categoryName to categoryValue,
        emotionsName to emotionsValue,
        confidenceName to confidenceValue
    )

    /**
     * Lazy, so the note labels are first built when the layout reaches them, which happens only
     * when checkin.note isn't null.
     */
    private val noteName by lazy { nameLabel(getLocalized(R.string.dailyCheckinDetailNote)) }
    private val noteValue by lazy {
        val label = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::regular14Secondary)
        label.padding(ClearTheme.editAreaPadding)
        // The lazy value is what withBackground returns for the text-bound label, filled with
        // c.dailyCheckinBg.
        label.label { checkin.note ?: "" }.withBackground { Drawing.fill(c.dailyCheckinBg) }
    }

    override val realView = vf.layoutView {
        for ((name, value) in pairs) {
            // Rows without a value are not shown
            if (!value.text().isEmpty()) {
                // The positioner takes its top from ycursor, and _internalFinishAt below advances
                // the cursor past the name.
                val namePositioner = _internalGetOrPutPositioner(name)
                try {
                    namePositioner.left = ClearTheme.stdHMargin
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(namePositioner)
                val valuePositioner = _internalGetOrPutPositioner(value)
                try {
                    // Matching the name's top keeps the row aligned; because the value is
                    // multiline, long text wraps downward within its width.
                    valuePositioner.top = name.top
                    valuePositioner.left = name.right + ClearTheme.smallMargin
                    // A null xmax throws here; the catch reports it through assertionFailed and
                    // the value is still finished.
                    valuePositioner.right = xmax!! - ClearTheme.stdHMargin
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(valuePositioner)
                // Adds spacing between rows after the value has moved ycursor.
                ycursor += ClearTheme.defaultMargin
            }
        }

        if (checkin.note != null) {
            val noteNamePositioner = _internalGetOrPutPositioner(noteName)
            try {
                noteNamePositioner.left = ClearTheme.stdHMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(noteNamePositioner)
            val noteValuePositioner = _internalGetOrPutPositioner(noteValue)
            try {
                // Adds smallMargin to the top the positioner already holds, leaving a gap under
                // the note name.
                noteValuePositioner.top += ClearTheme.smallMargin
                noteValuePositioner.hmargin = ClearTheme.stdHMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(noteValuePositioner)
        }
    }
}
