/*
 * Builds a detail screen for one dashboard characteristic. open() sets param, pushes the content
 * onto the profile page's scene view with a horizontal cover transition, and logs the screen. Most
 * views read param or displayedDuration inside their builder lambdas. shareLayout lays out the
 * header: title, two separator lines, icon, and either a date view or a number label. The share
 * button receives that same layout, and the content reuses it through wrapIn. Below the header,
 * the content shows one lower view chosen by characteristic.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.common.HorizontalLineDrawing
import fr.evralix.applib.views.SceneView
import fr.evralix.model.AppScreen
import fr.evralix.model.Characteristic
import fr.evralix.model.appevents.AppEventPayload
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

class DashboardDetail(deps: KwitUiDeps) : KwitUiShortcuts(deps) {
    // Properties
    var param: Characteristic by Var(Characteristic.time)
        private set
    /**
     * Null whenever the model's value for param is not a Duration; shareLayout uses that null to
     * pick nonTime instead of time.
     */
    val displayedDuration: Obs<Duration?> = observe { vf.model.getCarac(param) as? Duration }

    // View fields
    val titleCaracs: CaracTexts = CaracTexts(deps) { t.dashboardTitleNumber to t.dashboardTitleUnit }
    val valueCaracs: CaracTexts = CaracTexts(deps) { t.dashboardValueNumber to t.dashboardValueUnit }

    private val backButton = vf.backButton { nav.goBack() }

    private val title = vf.label { Text(getString(param), t.tabbedPagerStyle.selectedFont) }
    private val titleSeparator = vf.separator()
    private val titleSeparatorGreen = vf.image { HorizontalLineDrawing(t.cursorStyle) }
    private val icon = vf.image { t.imageFor(param) }
    /**
     * These lazy views are created only when a layout first reads them, so a branch that is never
     * chosen never builds its view.
     */
    private val time by lazy { FullDateView(deps) { displayedDuration() ?: Duration.ZERO } }
    private val nonTime by lazy { vf.label { titleCaracs.textForCurrentNonTime(param) } }
    private val inviteFriends by lazy {
        val yourFriends = vf.label(sizeLimited = true) { Text(s.dashboardInviteFriends, t.fonts.medium16) }
        // Inviting friends triggers the same action as the share button
        val inviteButton = vf.button({ t.buttons.inviteButton }, { s.buttonInviteFriends }) {
            // If the share button has no callback set, the safe call makes this button do nothing.
            shareButton.onClickCallback?.invoke()
        }
        vf.layoutView {
            val friendsPositioner = _internalGetOrPutPositioner(yourFriends)
            friendsPositioner.hmargin = 50.dp
            friendsPositioner.top = 0f
            _internalFinishAt(friendsPositioner)
            val buttonPositioner = _internalGetOrPutPositioner(inviteButton)
            // The button's top depends on the friends label's bottom, so the label's positioner
            // must be finished before this line.
            buttonPositioner.top = getBottom(yourFriends) + 30.dp
            _internalFinishAt(buttonPositioner)
        }
    }

    private val carbonText by lazy {
        vf.scrollable(
            Orientation.vertical,
            vf.label(HGravity.LEFT, sizeLimited = true) { Text(s.dashboardCarbonDetail, t.dashboardValueUnit) }
        )
    }
    private val periodic by lazy {
        val labels = listOf(TimeUnit.DAY, TimeUnit.WEEK, TimeUnit.MONTH, TimeUnit.YEAR).map { unit ->
            vf.label(HGravity.LEFT) {
                // Each label shows the projected value over one unit of its period, followed by "
                // / " and that unit's singular name.
                valueCaracs.textForProjected(param, unit(1)) -
                    Text.Span(" / " + getSingularString(unit), t.dashboardValueUnit)
            }
        }
        vf.layoutView("PeriodicDashboardDetail") {
            // All labels share the same width: the available one, or else the widest label
            val forcedWidth = xmax ?: labels.maxOfOrNull { it.intrinsicWidth!! }!!
            for (label in labels) {
                val positioner = _internalGetOrPutPositioner(label)
                positioner.left = 0f
                positioner.width = forcedWidth
                _internalFinishAt(positioner)
                // Adds a standard gap to ycursor after each label so the labels stack downward.
                ycursor += Theme.stdVMargin
            }
        }
    }

    private val shareLayout: LayoutFiller.() -> Unit = {
        val view: KView = if (displayedDuration() != null) time else nonTime
        val titlePositioner = _internalGetOrPutPositioner(title)
        titlePositioner.top = Theme.stdVMargin
        _internalFinishAt(titlePositioner)
        val separatorPositioner = _internalGetOrPutPositioner(titleSeparator)
        separatorPositioner.top += 5.dp
        separatorPositioner.fillHorizontal(xmax ?: view.intrinsicWidth!!)
        _internalFinishAt(separatorPositioner)
        val greenPositioner = _internalGetOrPutPositioner(titleSeparatorGreen)
        greenPositioner.centerY = getCenterY(titleSeparator)
        greenPositioner.width = getWidth(title) + 20.dp
        _internalFinishAt(greenPositioner)
        val iconPositioner = _internalGetOrPutPositioner(icon)
        iconPositioner.top += Theme.stdVMargin
        _internalFinishAt(iconPositioner)
        val viewPositioner = _internalGetOrPutPositioner(view)
        viewPositioner.top += Theme.stdVMargin
        _internalFinishAt(viewPositioner)
    }
    /**
     * The shared payload and the accent colour both follow the current param, so they change when
     * open() is called with another characteristic.
     */
    val shareButton = vf.shareButton(
        { AppEventPayload.ScreenShared(AppScreen.dashboardDetail, null, null, param, null) },
        { t.colorsFor(param).color },
        shareLayout
    )

    private val content = vf.layoutView {
        val backPositioner = _internalGetOrPutPositioner(backButton)
        backPositioner.top = Theme.stdVMargin
        backPositioner.left = 0f
        _internalFinishAt(backPositioner)
        val sharePositioner = _internalGetOrPutPositioner(shareButton)
        sharePositioner.top = Theme.stdVMargin
        // The !! means this layout needs a bounded width, because the share button is anchored
        // from the right edge.
        sharePositioner.right = xmax!! - Theme.stdHMargin
        _internalFinishAt(sharePositioner)
        // Applies the header layout shared with the share button, so the shared image matches what
        // is on screen.
        wrapIn { shareLayout(this) }
        // time gets the invite block, co gets the scrollable explanation, and every other
        // characteristic gets the per-period projections.
        val view: KView = when (param) {
            Characteristic.time -> inviteFriends
            Characteristic.co   -> carbonText
            else                -> periodic
        }
        val viewPositioner = _internalGetOrPutPositioner(view)
        viewPositioner.top += Theme.largeMargin
        viewPositioner.hmargin = Theme.stdHMargin
        _internalFinishAt(viewPositioner)
    }.withThemeBackground()

    /**
     * Read through a getter, so each open() uses the profile page's current delegate view.
     */
    private val parentRoot: SceneView get() = loci.profilePage.value.delegateView

    private val nav = NavHelper(content, Transitions.coverHorizontal)

    suspend fun open(carac: Characteristic) {
        // param is set before show, so the header and the lower view chosen while showing use the
        // new characteristic.
        this.param = carac
        nav.show(parentRoot)
        analytics.logScreen_dashboardDetail(carac)
    }
}
