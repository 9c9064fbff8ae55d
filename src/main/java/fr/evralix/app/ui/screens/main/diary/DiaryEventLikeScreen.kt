/*
 * Base for diary detail screens that show one event: a back button, an optional Delete button, a
 * title, a date and a column of field rows. Subclasses supply the colour, the delete action and
 * the field views, and the root layout stacks them from top to bottom. buildField turns a label
 * and optional text into one row, or into null when there is no text.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.Label
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.ui.HGravity

abstract class DiaryEventLikeScreen<E>(session: UiUserSession, val event: E, localDateTime: LocalDateTime): KwitSessionProxyKView(session) {
    protected val nav = NavHelper(this, Transitions.coverHorizontal)
    private val backButton: Button = vf.backButton(nav)
    /**
     * Built only when the subclass provides a delete action, which becomes the button's click
     * handler; otherwise there is no Delete button and the layout skips it.
     */
    private val deleteButton: Button? = delete?.let {vf.clearButton(getLocalized(R.string.buttonDelete)).font(KwitFont.info(KwitColors.primaryRed)).onClick(it)}
    /**
     * The header font uses the subclass colour, and the title is multiline so long titles wrap.
     */
    protected val title: Label = vf.label()(HGravity.LEFT).multiline(true)(fonts.header(color))
    protected val date: Label = (vf.label()(HGravity.LEFT).font {fonts.light12Secondary})(localDateTime.formatted(DateFormatterStyle.SHORT))

    /**
     * Accent colour shared by the title and by every field's value text.
     */
    abstract val color: Color
    abstract val delete: (suspend () -> Unit)?
    abstract val fields: List<KView>

    override val realView: KView = rootLayoutView {
        // Layout errors are reported as assertion failures instead of aborting the layout pass
        val backButtonPositioner = _internalGetOrPutPositioner(backButton)
        try {
            backButtonPositioner.left = ClearTheme.stdHMargin - ClearTheme.backButtonPadding
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(backButtonPositioner)
        // Positioned at the top-right corner only when the button was built.
        deleteButton?.let { b ->
            val deleteButtonPositioner = _internalGetOrPutPositioner(b)
            try {
                deleteButtonPositioner.top = 0f
                deleteButtonPositioner.right = xmax!! - ClearTheme.stdHMargin + ClearTheme.clearButtonPadding
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(deleteButtonPositioner)
        }
        val titlePositioner = _internalGetOrPutPositioner(title)
        try {
            titlePositioner.top = ClearTheme.paddingAboveTitle
            titlePositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(titlePositioner)
        val datePositioner = _internalGetOrPutPositioner(date)
        try {
            datePositioner.top = datePositioner.top + ClearTheme.smallMargin
            datePositioner.left = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(datePositioner)
        // Extra gap between the date and the first field, added on top of each field's own
        // defaultMargin.
        ycursor += ClearTheme.largeMargin
        // Fields are placed in list order, each offset by defaultMargin from its default top, with
        // stdHMargin on both sides.
        for (field in fields) {
            val fieldPositioner = _internalGetOrPutPositioner(field)
            try {
                fieldPositioner.top = fieldPositioner.top + ClearTheme.defaultMargin
                fieldPositioner.hmargin = ClearTheme.stdHMargin
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(fieldPositioner)
        }
    }

    /**
     * Pushes the screen onto the root display through NavHelper.
     */
    suspend fun showAndHide() {
        nav.show(display.root)
    }

    protected fun buildField(label: String, content: String?): KView? {
        // No text means no row: callers get null and can leave that field out of fields.
        if (content == null) return null
        val labelView = vf.label()(HGravity.LEFT).font(ThemeFonts::regular16)(label)
        // The value text is right-aligned, bold and in the screen colour, and it may wrap over
        // several lines.
        val contentView = vf.label()(HGravity.RIGHT).multiline(true)(fonts.regular16.copy(color = color, bold = true))(content)
        return vf.layoutView {
            val labelPositioner = _internalGetOrPutPositioner(labelView)
            try {
                labelPositioner.left = 0f
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(labelPositioner)
            val contentPositioner = _internalGetOrPutPositioner(contentView)
            try {
                // The value fills the space from just right of the label to the row's right edge,
                // so a long value wraps instead of overlapping the label.
                contentPositioner.left = labelView.right + ClearTheme.smallMargin
                contentPositioner.right = xmax!!
                contentPositioner.top = 0f
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(contentPositioner)
        }
    }
}
