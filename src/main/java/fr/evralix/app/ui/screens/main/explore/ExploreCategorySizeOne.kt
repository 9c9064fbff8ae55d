package fr.evralix.app.ui.screens.main.explore

import fr.evralix.app.model.ExploreSubcategory
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.views.SceneView
import fr.evralix.applib.withMargin
import fr.evralix.stdlib.Margin

class ExploreCategorySizeOne(session: UiUserSession, title: String, subcategory: ExploreSubcategory, scene: SceneView): ExploreCategorySection(session, title) {
    // The right margin is reduced by half a dot so the card's red dot fits inside the section
    val card = ExploreSubcategoryCard(session, true, subcategory, scene).withMargin(Margin(left = ClearTheme.stdHMargin, right = ClearTheme.stdHMargin - t.bigDotStyle.dotSize/2))
    override val content: KView = vf.layoutView {
        // Height uses the same half-display-width / 1.45 formula as multi-card sections, so both
        // kinds of section have equal card heights.
        card { width = xmax!!; height = display.width / 2 / 1.45f }
    }
}
