/*
 * Shows one explore subcategory as a tappable coloured card holding its image, an optional title
 * and a small completion ring, plus a red dot when the subcategory has new articles. The card sits
 * half a dot lower and half a dot narrower than the whole view, so the dot overlaps its top-right
 * corner. Tapping opens the subcategory screen in the given scene.
 */
package fr.evralix.app.ui.screens.main.explore

import fr.evralix.app.model.ExploreSubcategory
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.LineStyle
import fr.evralix.applib.Text
import fr.evralix.applib.onClick
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.SceneView
import fr.evralix.applib.views.addButtonAnimation
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.ui.HGravity

class ExploreSubcategoryCard(session: UiUserSession, isFullWidth: Boolean, private val item: ExploreSubcategory, scene: SceneView): KwitSessionProxyKView(session) {
    private val card: KView = vf.flatCard(Margin.ZERO, { item.colors.horizontal }) {
        val icon = vf.image { explore.getArticleSvg(item.image) }
        // Only full-width cards show the title inside; narrow cards in the multi section get
        // theirs from a label below.
        val label = if (isFullWidth) vf.label()(HGravity.LEFT).multiline(true).text { Text(item.title, fonts.regular14.boldIf(!model.isExploreSubcategoryComplete(item.id))) } else null
        // Completion ring: white circle overlaid with a green arc proportional to progress
        val progress = vf.drawnImage {
            val width = 2f
            drawHollowCircle(bounds, LineStyle(width * PX.pixelsPerDP, KwitPalette.white.color))
            // The arc starts at -90 degrees (the top) and sweeps the ratio times 360, so a ratio
            // of 0.25 draws a quarter; a missing ratio draws none.
            drawArc(bounds, -90f, (model.exploreSubcategoryCompletionRatio[item.id] ?: 0f) * 360f, LineStyle(width * PX.pixelsPerDP, KwitPalette.kwitGreen.color))
        }
        return@flatCard {
            wrapIn(ClearTheme.margin15) {
                icon { top = 0f; size2D = Size2D(ymax!!); if (isFullWidth) left = 0f }
                if (label != null) label.at { top = 0f; left = icon.right + ClearTheme.defaultMargin; right = xmax!! }
                alignCenterY(icon, label)
            }
            progress { top = 7 * PX.pixelsPerDP; left = 7 * PX.pixelsPerDP; size = 15 * PX.pixelsPerDP }
        }
    }.addButtonAnimation().onClick { ExploreSubcategoryScreen(session, item).show(scene) }

    /**
     * Empty text shows the dot, and null hides it.
     */
    private val redDot = vf.dot({ t.bigDotStyle }) { if (model.hasNewArticles(item)) "" else null }

    override val realView: LayoutView = vf.layoutView {
        redDot { top = 0f; right = xmax!!; z = 1f }
        card { top = redDot.centerY; left = 0f; right = xmax!! - redDot.width/2; fillBottom() }
    }
}
