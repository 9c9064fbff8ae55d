/*
 * Lays out the auth page footer inside horizontal and minimum vertical margins, stacking the
 * message, platform auth button, other button and mode switch in that order, each positioner
 * finished before the next is taken.
 */
package fr.evralix.app.ui.loci

import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.LayoutFiller
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.dp
import kotlin.math.max
import kotlin.math.min

class PageBottomLayout(val locus: AuthLocus) {

    operator fun invoke(layoutFiller: LayoutFiller): Unit = with(layoutFiller) {
        wrapIn(Margin(h = Theme.stdHMargin, vmin = Theme.smallMargin)) {
            val messagePositioner = _internalGetOrPutPositioner(locus.message)
            // The message spans the full available width.
            messagePositioner.width = xmax!!
            _internalFinishAt(messagePositioner)
            val platformPositioner = _internalGetOrPutPositioner(locus.platformAuthButton)
            platformPositioner.top += 30.dp
            // The button is as wide as the wider of the two intrinsic widths, capped at the
            // available width; for example, 180 and 220 with 200 available gives 200.
            platformPositioner.width = min(xmax!!, max(locus.siwaButton.intrinsicWidth!!, locus.otherButton.intrinsicWidth!!))
            _internalFinishAt(platformPositioner)
            val otherPositioner = _internalGetOrPutPositioner(locus.otherButton)
            // Copies the platform button's width, so both buttons match; that button must be
            // finished first.
            otherPositioner.width = this.getWidth(locus.platformAuthButton)
            _internalFinishAt(otherPositioner)
            val switchPositioner = _internalGetOrPutPositioner(locus.switch)
            switchPositioner.top += Theme.largeMargin
            _internalFinishAt(switchPositioner)
        }
    }

}
