/*
 * Lets the user pick up to three emotions from one EmotionCategory, each shown as a toggling card,
 * with the cards flowing across the page. show rebuilds the cards only when the category differs
 * from the current one, so reopening the same category keeps earlier picks. An empty category
 * answers null at once without showing the page. validValue gathers the selected emotions in the
 * category's own order.
 */
package fr.evralix.app.ui.screens.main.checkin

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.getString
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.onClick
import fr.evralix.applib.shake
import fr.evralix.model.Emotion
import fr.evralix.model.EmotionCategory
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.Var

class CheckinFeelings(wizard: ProgressWizard) : BaseCheckinPage<List<Emotion>>(wizard, R.string.dailyCheckinFeelingTitle.getLocalized(), R.string.dailyCheckinFeelingInstructions.getLocalized()) {
    private var buttons by Var(listOf<EmotionButton>())

    override val contentLayout: LayoutFiller.() -> Unit = {
        ycursor += ClearTheme.defaultMargin
        addFlowing(buttons, 0f)
    }

    /**
     * Read from the first card, and null when there are no cards, which forces a rebuild on the
     * next show.
     */
    private val currentCategory get() = buttons.firstOrNull()?.feeling?.category
    suspend fun show(category: EmotionCategory, then: suspend (List<Emotion>?) -> Unit) {
        if (currentCategory != category) buttons = category.emotions.map { EmotionButton(it) }
        if (buttons.isEmpty()) {
            then(null)
        } else {
            show(then)
        }
    }
    /**
     * Computed afresh on each read, and the click handler uses its size to enforce the limit of
     * three.
     */
    override val validValue get() = buttons.filter { it.selected }.map { it.feeling }

    inner class EmotionButton(@JvmField val feeling: Emotion) : KwitProxyKView(deps) {
        var selected by Var(false)
        private val label = vf.label()(getString(feeling)).font {
            fonts.regular14Secondary.tinted(if (selected) KwitPalette.dark else null)
        }
        /**
         * The fill colour is recomputed from selected, so toggling changes the card's colour as
         * well as the label's font.
         */
        override val realView = vf.cardView({ if (selected) c.dailyCheckin.horizontal else c.cardFill }) {
            val positioner = _internalGetOrPutPositioner(label)
            try {
                positioner.left = 0f
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(positioner)
        }.onClick {
            // At most 3 feelings can be selected; further attempts shake the subtitle
            if (selected || validValue.size < 3)
                selected = !selected
            else
                subtitleView.shake()
        }
    }
}
