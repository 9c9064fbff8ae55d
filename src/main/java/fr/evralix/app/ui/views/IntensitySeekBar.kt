/*
 * Shows a seek bar for choosing an intensity from 0 to MAX_INTENSITY, with a row of number labels
 * above it. `selected` is the bar's ratio scaled by MAX_INTENSITY and rounded. Releasing the bar
 * snaps it back to that rounded value. Each IntensityNumber turns a match with `selected` into a
 * smoothed ratio, and its label uses that ratio both to fade in and to rise.
 */
package fr.evralix.app.ui.views

import fr.evralix.app.ui.KwitDelegatingKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.StdInterpolator
import fr.evralix.applib.Text
import fr.evralix.applib.shakeIfNull
import fr.evralix.applib.smoothed
import fr.evralix.applib.views.SeekBar
import fr.evralix.model.INTENSITIES_COUNT
import fr.evralix.model.INTENSITY_RANGE
import fr.evralix.model.MAX_INTENSITY
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.observing
import kotlin.math.max
import kotlin.math.roundToInt

class IntensitySeekBar(deps: KwitUiDeps, val color: Obs<Color>) : KwitDelegatingKView(deps) {
    private val seekBar: SeekBar = vf.seekBar(
        initial = 0f,
        style = { style.copy(color = color()) }
    ).onRelease {
        // Snaps to the exact ratio of the rounded selection; with MAX_INTENSITY 10, a release at
        // 0.47 gives selected 5 and animates the bar to 0.5.
        seekBar.setRatio(selected / MAX_INTENSITY.toFloat(), animated = true)
    }
    private val style: SeekBar.Style get() = t.seekBarStyle
    val selected by observing { (seekBar.selected * MAX_INTENSITY).roundToInt().toByte() }

    private val numbers = Array(INTENSITIES_COUNT) { IntensityNumber(it.toByte()) }

    override val delegateView = vf.layoutView {
        val f = this
        val minlabelwidth = numbers.first().label.intrinsicWidth!!
        val maxlabelwidth = numbers.last().label.intrinsicWidth!!
        val labelwidth = max(minlabelwidth, maxlabelwidth)
        // Label centres spread over this width, leaving half a label width free at each edge.
        val area = f.xmax!! - labelwidth
        val height = numbers[0].label.intrinsicHeight!!
        for (it in INTENSITY_RANGE) {
            f.at(numbers[it].label) {
                // With appearRatio 0 the label sits at 2 × height; for the selected number (0.5)
                // it sits at 1.5 × height, half a label higher.
                top = (2 - numbers[it].appearRatio()) * height
                this.height = height
                // Intensity 0 centres at labelwidth/2 and MAX_INTENSITY at labelwidth/2 + area,
                // which equals xmax − labelwidth/2.
                centerX = labelwidth / 2 + it / MAX_INTENSITY.toFloat() * area
            }
        }
        f.at(seekBar) {
            // The margin plus pillRadius equals labelwidth/2, matching the pill's extreme
            // positions to the first and last label centres.
            top = 0f; hmargin = labelwidth / 2 - style.pillRadius
        }
    }

    fun valueOrShake() = shakeIfNull(selected)

    fun reset() = seekBar.setRatio(0f, false)

    private inner class IntensityNumber(val intensity: Byte) {
        // The value is 0.5 only for the selected number; it sets both the label's alpha and its
        // vertical offset.
        val ratio = observe { if (selected == intensity) 0.5f else 0f }
        val appearRatio = ratio.smoothed(screen, interpolator = StdInterpolator.LINEAR)
        val label = vf.label(text = {
            Text(
                locale.format(intensity.toInt()), fonts.medium16(
                    color().withAlpha(appearRatio())
                )
            )
        })
    }
}
