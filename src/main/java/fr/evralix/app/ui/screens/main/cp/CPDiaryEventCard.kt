/*
 * Renders one diary event as a card of left-aligned text lines: a craving description with the
 * event's time of day, then the intensity in bold, then an optional third line. Subclasses can
 * change the card's look through style and add that third line through line3. newLineLabel gives
 * such a line the same font as the first two.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.android.extensions.put
import fr.evralix.app.i18n.bold
import fr.evralix.app.i18n.description
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.applib.views.Label
import fr.evralix.model.DiaryEvent
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.assertionFailed

open class CPDiaryEventCard(deps: KwitUiDeps, event: DiaryEvent) : KwitProxyKView(deps) {

    /**
     * Passed to cardView inside a lambda, so an overriding getter is read whenever that lambda
     * runs rather than being captured once.
     */
    protected open val style: DrawnCardView.Style get() = deps.t.card
    /**
     * Null by default, in which case the card lays out only the first two lines.
     */
    protected open val line3: KView? get() = null

    // Layout failures are reported through assertionFailed instead of being thrown.
    override val realView = vf.cardView(style = { style }) {
        val line1Positioner = _internalGetOrPutPositioner(line1)
        try {
            line1Positioner.left = 0f
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(line1Positioner)
        val line2Positioner = _internalGetOrPutPositioner(line2)
        try {
            line2Positioner.left = 0f
            line2Positioner.top += ClearTheme.smallMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(line2Positioner)
        line3?.also { line3 ->
            val line3Positioner = _internalGetOrPutPositioner(line3)
            try {
                line3Positioner.left = 0f
                line3Positioner.top += ClearTheme.smallMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(line3Positioner)
        }
    }

    protected fun newLineLabel(): Label = vf.label()(ThemeFonts::regular14)
    /**
     * Fills the craving template's type and time slots from the event, with the time given as a
     * short time of day, and colours markdown spans with the colour of the event's type.
     */
    private val line1 = newLineLabel().markdownListener(KwitSpannedStringListener(c[event.type].color))(R.string.cpCravingDescription.localized.put("type", event.description).put("time", event.date.toZonedDateTime().timeOfDay.formatted(DateFormatterStyle.SHORT)))
    /**
     * An event with no intensity shows "-" after the intensity label instead of a number.
     */
    private val line2 = newLineLabel()(bold(R.string.entryIntensity.localized + " " + (event.intensity?.formatted() ?: "-")))
}
