/*
 * Builds the horizontally scrolling body of an explore section with several subcategories: each
 * one gets a narrow card and a separate title label beneath it.
 */
package fr.evralix.app.ui.screens.main.explore

import fr.evralix.app.model.ExploreSubcategory
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.views.SceneView
import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.ui.HGravity

class ExploreCategorySizeMulti(
    session: UiUserSession,
    title: String,
    subcategories: List<ExploreSubcategory>,
    scene: SceneView,
): ExploreCategorySection(session, title) {
        /**
         * Each title is bold while its subcategory is not yet complete.
         */
        private val cardsAndLabels = subcategories.map { subcategory ->
            ExploreSubcategoryCard(session, false, subcategory, scene) to vf.label()(HGravity.LEFT).multiline(true).text { Text(subcategory.title, fonts.regular14.boldIf(!model.isExploreSubcategoryComplete(subcategory.id))) }
        }
    // Cards are placed left to right, each with its title underneath
    override val content: KView = vf.scrollable(Orientation.horizontal) {
        // The fold carries the next card's left edge, starting at the standard margin; a 400-wide
        // display gives 200-wide cards about 138 high.
        cardsAndLabels.fold(ClearTheme.stdHMargin) { x, (card, label) ->
            card { left = x; top = 0f; width = display.width / 2; height = width / 1.45f }
            label.at { top = card.bottom + 12 * PX.pixelsPerDP
                left = x
                right = card.right }
            // The next card starts half a dot past the rightmost edge so far.
            maxRight + t.bigDotStyle.dotSize/2
        }
        maxRight += ClearTheme.stdHMargin
    }
}
