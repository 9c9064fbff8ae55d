/*
 * Lays out the lower part of the auth screen in call order: the message, the Google button, the
 * other button and the switch. For each control it fetches a positioner from the filler, adjusts
 * that positioner's offset or width, and finishes it before fetching the next one.
 */
package fr.evralix.app.ui.screens

import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.LayoutFiller
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import kotlin.math.max
import kotlin.math.min

// each positioning step reports failures as assertions instead of throwing
fun AuthScreen.layoutPageBottom(filler: LayoutFiller) {
    val messagePositioner = filler._internalGetOrPutPositioner(message)
    try {
        // The message takes the full xmax width, while the buttons below are capped.
        messagePositioner.width = filler.xmax!!
    } catch (e: Throwable) {
        assertionFailed(e)
    }
    filler._internalFinishAt(messagePositioner)

    // Both buttons share one width, the wider intrinsic width capped at xmax: 200 and 260 with
    // xmax 240 gives 240.
    val width = min(
        max(googleButton.intrinsicWidth!!, otherButton.intrinsicWidth!!),
        filler.xmax!!
    )

    val googlePositioner = filler._internalGetOrPutPositioner(googleButton)
    try {
        googlePositioner.top += 30 * PX.pixelsPerDP
        googlePositioner.width = width
    } catch (e: Throwable) {
        assertionFailed(e)
    }
    filler._internalFinishAt(googlePositioner)

    val otherPositioner = filler._internalGetOrPutPositioner(otherButton)
    try {
        otherPositioner.top += ClearTheme.smallMargin
        otherPositioner.width = width
    } catch (e: Throwable) {
        assertionFailed(e)
    }
    filler._internalFinishAt(otherPositioner)

    val switchPositioner = filler._internalGetOrPutPositioner(switch)
    try {
        switchPositioner.top += ClearTheme.largeMargin
    } catch (e: Throwable) {
        assertionFailed(e)
    }
    filler._internalFinishAt(switchPositioner)
}
