/*
 * Shows one daily check-in: a header, its date, a scrollable summary, and an Edit button that
 * opens a one-step wizard for the note. show() stores the check-in in the shared CheckinSummary
 * before pushing the screen. The date label and the edit action read the check-in back from that
 * summary. A changed note is reported to the editor and written back into the summary.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.checkin.CheckinNotePage
import fr.evralix.app.ui.screens.main.checkin.CheckinSummary
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.DailyCheckin
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.assertionFailed

class CheckinDetailScreen(session: UiUserSession): KwitSessionProxyKView(session) {
    private val nav = NavHelper(this, Transitions.coverHorizontal)
    internal val summary = CheckinSummary(deps)

    private val title: Label = vf.label()(getLocalized(R.string.diaryDailyCheckin)).font { fonts.header(c.dailyCheckin) }
    /**
     * Takes a lambda that reads summary.checkin, so show() must set the check-in before the screen
     * appears.
     */
    private val date: Label = vf.label()(ThemeFonts::light14Secondary).label { summary.checkin.date.toZonedDateTime().local.formatted(DateFormatterStyle.MEDIUM) }
    private val scroller: Scrollable = vf.scrollable(summary)
    private val editButton: Button = vf.clearButton(getLocalized(R.string.buttonEdit)) {
        val wizard = ProgressWizard(deps, c.dailyCheckin.color, 1)
        wizard.avatar = null
        val checkin = summary.checkin
        val page = CheckinNotePage(wizard, checkin.note ?: "")
        page.show { text ->
            if (text != checkin.note) {
                val modifiedCheckin = checkin.copy(note = text)
                // The editor receives the original check-in together with the new text, and the
                // summary then gets the copied check-in.
                editor.dailyCheckinModified(checkin, text)
                summary.checkin = modifiedCheckin
            }
            // The wizard closes whether or not the note changed.
            wizard.close()
        }
    }

    override val realView: KView = rootLayoutView {
        // Layout errors are reported as assertion failures instead of aborting the layout pass
        val editButtonPositioner = _internalGetOrPutPositioner(editButton)
        try {
            editButtonPositioner.top = 0f
            // The right edge sits stdHMargin in from the view's side, pushed back out by the
            // button's padding.
            editButtonPositioner.right = xmax!! - ClearTheme.stdHMargin + ClearTheme.clearButtonPadding
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(editButtonPositioner)
        val titlePositioner = _internalGetOrPutPositioner(title)
        try {
            titlePositioner.left = ClearTheme.stdHMargin
            titlePositioner.top = ClearTheme.paddingAboveTitle
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(titlePositioner)
        val datePositioner = _internalGetOrPutPositioner(date)
        try {
            datePositioner.left = ClearTheme.stdHMargin
            datePositioner.top = datePositioner.top + ClearTheme.smallMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(datePositioner)
        val scrollerPositioner = _internalGetOrPutPositioner(scroller)
        try {
            // Starts defaultMargin below its default top, then stretches to the root's bottom and
            // full width, so xmax and ymax must be known by now.
            scrollerPositioner.top = scrollerPositioner.top + ClearTheme.defaultMargin
            scrollerPositioner.bottom = ymax!!
            scrollerPositioner.width = xmax!!
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(scrollerPositioner)
    }.onBackPressed {
        nav.goBack()
    }

    suspend fun show(checkin: DailyCheckin) {
        // The summary is set first so that the date and content render this check-in when nav
        // shows the screen.
        summary.checkin = checkin
        nav.show(display.root)
    }
}
