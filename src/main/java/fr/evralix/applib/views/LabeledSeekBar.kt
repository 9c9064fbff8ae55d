/*
 * Shows a seek bar that selects one of a list of elements, with one label per element above it.
 * The seek bar's integer selection sets each label's target ratio. That ratio is smoothed into an
 * animated value that drives the label's alpha and how far it rises. At least two elements are
 * needed, since spacing divides by size minus one and the height is read from the second label.
 */
package fr.evralix.applib.views

import fr.evralix.applib.ProxyKView
import fr.evralix.applib.StdInterpolator
import fr.evralix.applib.Text
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.smoothed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe

class LabeledSeekBar<T: Any>(
        val vf: ViewFactory,
        private val style: () -> SeekBar.Style,
        private val elements: List<T>,
        private val stringify: (T) -> Text?,
        private val color: Obs<Color>,
        initialRatio: Float
): ProxyKView {
    override val realView = vf.layoutView {
        val max = maxOf(numbers.first().label.intrinsicWidth!!, numbers.last().label.intrinsicWidth!!) // height is assumed to be equal.
        val f = xmax!! - max
        for ((index, s) in numbers.withIndex()) {
            s.label.positioner {
                // An unselected label sits at top h, and the selected one (ratio 0.5) rises to
                // h/2.
                top = h * (1f - s.appearRatio())
                height = h
                // Centers spread evenly from max/2 to xmax - max/2; for example, 3 labels with
                // xmax 300 and max 40 give f 260 and centers 20, 150, 280.
                centerX = max / 2f + index / (numbers.size - 1f) * f
            }
        }
        seekBar.positioner {
            top = h * 1.4f // TODO Put constant
            // Insets the bar so its pill ends line up under the outer label centers.
            hmargin = max / 2f - style().pillRadius
        }
    }


    private val seekBar = vf.seekBar(initialRatio) { style().copy(color = color.get()) }
    private val indexObs = seekBar.createIntSelection(elements.indices, true)
    var selected: T
        get() = elements[indexObs.get()]
        set(value) {
            val indexOf = elements.indexOf(value)
            // Values not in the list are ignored
            if (indexOf >= 0) seekBar.selectInt(indexOf, elements.indices, true)
        }
    fun reset(to: Float = 0f) = seekBar.setRatio(to, true)

    private val numbers = Array(elements.size) { IntensityNumber(it) }
    private inner class IntensityNumber(private val index: Int) {
        val ratio = observe { if (indexObs.get()==index) .5f else 0f }
        val appearRatio = ratio.smoothed(display, callbacks, animate=true, interpolator = StdInterpolator.DECELERATE)
        val label = vf.label()
        init { label.text.bind { stringify(elements[index]) ?: Text.EMPTY }
            with(label) { ::alpha.bindTo { appearRatio() } } }
    }
    private val h = numbers[1].label.intrinsicHeight!!
}
