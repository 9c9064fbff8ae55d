/*
 * Shows a clickable dashboard card with an icon and a progress bar under it on the left, a
 * disclosure mark on the right, and a header and description between them. Icon, tint, progress
 * and texts are read from the ViewModel through lambdas, and tapping the card calls its suspend
 * onClick.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onClick
import fr.evralix.applib.Text
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.ui.HGravity

class DashboardNextCard(deps: KwitUiDeps, vm: ViewModel) : KwitProxyKView(deps) {
    interface ViewModel {
        val icon: Drawing
        val tint: Color
        val progress: Float
        val header: String
        val content: String
        suspend fun onClick()
    }

    private val iconView = vf.image { vm.icon tinted vm.tint }
    /**
     * Uses the view model's tint for both the bar and the icon, and takes the bar's end from
     * progress.
     */
    private val progressBar = vf.progressBar(style = { t.progressStyle.copy(vm.tint) }, end = { vm.progress })
    private val iconAndProgress = vf.layoutView {
        iconView.at {}
        // Sets the bar's left and right edges to the icon's, so it is as wide as the icon.
        progressBar.at { top += Theme.tinyMargin; left = iconView.left; right = iconView.right }
    }
    /**
     * The appended newline adds an extra empty line to the header text.
     */
    private val titleView by lazy { vf.label(HGravity.LEFT) { Text(vm.header + "\n", fonts.regular12Secondary) } }
    private val desc      by lazy { vf.label(HGravity.LEFT, multiline = true) { Text(vm.content       , fonts.regular12      ) } }
    private val disclosure = vf.disclosureSmall()

    override val realView = vf.cardView {
        iconAndProgress.at { top = 0f; left = 0f }
        disclosure.at { top = 0f; right = xmax!! }
        titleView.at { top = 0f; left = iconAndProgress.right + Theme.defaultMargin; right = disclosure.left - Theme.smallMargin }
        desc.at { left = titleView.left; right = titleView.right }
        // Centers the header and description as one group on the icon column's vertical center.
        centerGroupAlongHorizontalAxis(titleView, desc, centerY = iconAndProgress.centerY)
    }.onClick { vm.onClick() }
}
