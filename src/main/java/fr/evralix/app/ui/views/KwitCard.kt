/*
 * Builds a clickable card with a tinted background drawing and a 15dp inner margin. The title
 * fills the width along the bottom. When a subtitle is given, it sits at the top-left and the icon
 * is placed 10dp above the title. Without a subtitle, the icon takes the top-left corner instead.
 */
package fr.evralix.app.ui.views

import fr.evralix.app.ui.KwitDelegatingKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.KwitPalette
import fr.evralix.app.ui.KwitDrawings
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onClick
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.ui.HGravity
import kotlinx.coroutines.CoroutineScope

class KwitCard(
    deps: KwitUiDeps, tint: () -> KwitPalette.Colors,
    title: () -> String, img: Obs<Drawing>,
    subTitle: (() -> String)? = null, action: suspend CoroutineScope.() -> Unit
) : KwitDelegatingKView(deps) {
    val bg = vf.image { KwitDrawings.backgroundCard(tint().horizontal) }
    val iconImg = vf.image(drawing = img)
    val titleLabel = vf.label(hgravity = HGravity.LEFT, fillX = true, text = {
        Text(
            title(), fonts.bold16(tint().text)
        )
    })
    /**
     * Built even without a subtitle, showing empty text, but it is only laid out when subTitle is
     * non-null.
     */
    val subLabel = vf.label(text = { Text(subTitle?.invoke() ?: "", fonts.medium16(tint().text)) })

    /**
     * A click runs the suspend action with `screen` as its CoroutineScope receiver.
     */
    override val delegateView = vf.cardView(content = {
        it.addBackground(bg)
        it.wrapIn(Margin(15.dp)) { f ->
            f.at(titleLabel) {
                // Anchored to the bottom of the margin-inset area and stretched across its full
                // width.
                bottom = f.ymax!!; left = 0f; right = f.xmax!!
            }
            if (subTitle != null) f.at(subLabel) { top = 0f; left = 0f }
            f.at(iconImg) {
                if (subTitle != null) {
                    // Measured from the title's top, so the icon sits between the subtitle and the
                    // title.
                    bottom = f.getTop(titleLabel) - 10.dp; left = 0f
                } else {
                    top = 0f; left = 0f
                }
            }
        }
    }).onClick { action(screen) }
}
