/*
 * Builds a scrollable settings page from a subclass-supplied list of views, with a back button and
 * an optional title above it. The items are read through an observed delegate, so the scroller's
 * contents follow `itemsList`. Protected helpers build the rows that subclasses put in that list:
 * section labels, buttons, toggles and separators. These rows share `sectionMargin`. Sub-pages are
 * shown through their own `NavHelper` in this page's parent scene, and both the back button and a
 * back press go through `nav`.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiSessionShortcutsNoDisplay
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.onClick
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.SceneView
import fr.evralix.applib.views.Switch
import fr.evralix.applib.views.addButtonAnimation
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

abstract class SettingsListPage(override val session: UiUserSession, private val title: String?) : KwitProxyKView(session.deps), KwitUiSessionShortcutsNoDisplay {
    protected abstract val itemsList: List<KView>

    /**
     * `itemsList` is read inside `observe` so that the scroller lays out whatever the subclass's
     * list currently holds.
     */
    private val itemsObs: List<KView> by observe { itemsList }

    private val scroller = vf.scrollable {
        ycursor += ClearTheme.defaultMargin
        for (c in itemsObs) {
            // Each item takes the scroller's full width, and stacking starts one default margin
            // below the top.
            c at { width = xmax!! }
        }
    }
    private val titleView = title?.let {
        vf.label()(HGravity.LEFT)(it)(ThemeFonts::header)
    }
    private val realLayoutView: LayoutView = rootLayoutView {
        backButton at { left = 0f }
        ycursor = ClearTheme.paddingAboveTitle
        titleView?.let { v -> v at { left = ClearTheme.stdHMargin } }
        scroller at { // This takes all remaining space
            top = ycursor
            width = xmax!!
            bottom = ymax!!
        }
    }.onBackPressed { nav.goBack() }

    /**
     * The page's visible view is the root layout built above.
     */
    override val realView: LayoutView get() = realLayoutView

    /**
     * The bottom spacing scales with density and font zoom; for example, 2 pixels per dp at zoom 1
     * gives 15 × 2 × 1 = 30 px.
     */
    protected val sectionMargin = Margin(horizontal = ClearTheme.stdHMargin, bottom = 15 * PX.pixelsPerDP * PX.fontZoomFactor)


    // Stack management

    val nav = NavHelper(this, Transitions.coverHorizontal)
    private val backButton = vf.backButton(nav)
    /**
     * The sub-page's own nav presents it in this page's parent, so that parent must be a
     * `SceneView` or the cast throws.
     */
    suspend fun showSubPage(page: SettingsListPage) {
        page.nav.show(parent as SceneView)
    }


    // Views

    protected fun settingsSectionLabel(title: String) = vf.label()(HGravity.LEFT)(title)(ThemeFonts::itemLabel).apply {
        padding %= sectionMargin
    }

    /**
     * Description and value are lambdas so their text can be recomputed, and a null result shows
     * as empty text. `color` tints every label and the arrow, and the row gets click handling only
     * when `onClick` is given.
     */
    protected fun settingsButton(label: String, description: (() -> String?)? = null, value: (() -> String?)? = null, arrow: Boolean = false, color: Color? = null, bolder: Boolean = false, isVisible: Boolean = true, showLoader: Boolean = false, onClick: (suspend () -> Unit)? = null): KView {
        val headerView = vf.label()(HGravity.LEFT)(label).font {
            (if (bolder) fonts.regular16 else fonts.light16).tinted(color)
        }
        val descView = description?.let {
            vf.label()(HGravity.LEFT).multiline(true).font { fonts.light12Secondary.tinted(color) }.label { it() ?: "" }
        }
        val detailView = value?.let {
            vf.label()(HGravity.RIGHT).multiline(true).font { fonts.bold16.tinted(color) }.label { it() ?: "" }
        }
        val arrowView = if (arrow) vf.disclosureSmall { color ?: c.secondaryText } else null
        val rowView = vf.layoutView {
            wrapIn(sectionMargin) {
                headerView at { left = 0f }
                descView?.let { d ->
                    d at {
                        top += ClearTheme.stdVMargin
                        left = 0f
                        // The description stops short of the right edge by the card icon width
                        // plus a small margin.
                        right = xmax!! - ClearTheme.cardRightIconSize.width - ClearTheme.smallMargin
                    }
                }
                arrowView?.let { a ->
                    a at {
                        right = xmax!!
                        // The arrow is centred on the height laid out so far, which covers the
                        // header and description.
                        centerY = maxBottom / 2f
                    }
                }
                detailView?.let { showV ->
                    showV at {
                        top = 0f
                        // With an arrow, the value ends 5 dp to its left; otherwise it reaches the
                        // right edge.
                        right = if (arrowView != null) arrowView.left - 5 * PX.pixelsPerDP else xmax!!
                        top = 0f
                    }
                }
            }
        }
        if (onClick != null) {
            // Failures from the action are logged at error level and then rethrown, so the click
            // machinery still sees them.
            rowView.addButtonAnimation().onClick {
                val log = logger
                try {
                    // With showLoader, the loader covers the screen until the action returns.
                    if (showLoader) blockWithLoader { onClick() } else onClick()
                } catch (e: Throwable) {
                    if (log.isErrorEnabled) log.log(LoggingLevel.ERROR, "Error", e)
                    throw e
                }
            }
        }
        // Visibility is set once from the argument, so a hidden row stays in the list but is not
        // shown.
        rowView.visible %= isVisible
        return rowView
    }

    /**
     * The switch is pinned right and the header fills up to one default margin before it, centred
     * on the switch. The description sits below the lowest view so far and shares the header's
     * right edge.
     */
    protected fun toggleSection(title: () -> String, desc: () -> String, switch: Switch): KView {
        val headerView = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::regular16).label(title)
        val descView = vf.label()(HGravity.LEFT).multiline(true).text {
            // The leading newline puts a blank line between the header and the description text.
            Text("\n" + desc(), descriptionFont)
        }
        return vf.layoutView {
            wrapIn(sectionMargin) {
                switch at { right = xmax!! }
                headerView at {
                    top = 0f
                    left = 0f
                    right = switch.left - ClearTheme.defaultMargin
                }
                alignCenterY(switch, headerView)
                descView at {
                    top = maxBottom
                    left = 0f
                    right = headerView.right
                }
            }
        }
    }

    protected fun separator() = vf.itemLineSeparator { t.separatorStyle }

    /**
     * This is a getter, so `fonts` is read on each use rather than captured once.
     */
    protected val descriptionFont: Font get() = fonts.light16Secondary
}
