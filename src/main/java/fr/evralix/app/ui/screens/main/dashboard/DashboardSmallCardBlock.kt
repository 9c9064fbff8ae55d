/*
 * Lays out a dashboard section: a header label, an optional full-width top card, then the small
 * cards in a three-column grid. Subclasses supply the header, the flag, and the cards.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView

abstract class DashboardSmallCardBlock(deps: KwitUiDeps): KwitProxyKView(deps){
    protected abstract val header: String
    protected abstract val showTopCard: Boolean
    protected abstract val topCard: KView
    protected abstract val smallCards: List<KView>

    private val headerView = vf.label()(ThemeFonts::bold20)(header)

    override val realView: KView = vf.layoutView {
        place(headerView) { left = 0f }
        ycursor += ClearTheme.smallMargin
        if (showTopCard) place(topCard) { width = xmax!! }
        // Grid of three columns starting below the header and the optional top card
        val gridTop = ycursor
        val cellWidth = xmax!! / 3
        // Every cell takes the tallest card's height, so each row lines up. With an empty list,
        // maxOf throws.
        val cellHeight = smallCards.maxOf { it.intrinsicHeight(cellWidth)!! }
        for ((i, c) in smallCards.withIndex()) place(c) {
            // Card i goes to row i/3 and column i%3. For example, index 4 lands at top = gridTop +
            // cellHeight and left = cellWidth.
            top = i / 3 * cellHeight + gridTop
            left = i % 3 * cellWidth
            width = cellWidth
            height = cellHeight
        }
    }
}
