/*
 * Builds a horizontally scrolling row of tappable cards, one for each item in the list, each
 * showing the item's name in the given font. A card is looked up by name in a weak cache before a
 * new one is made, and tapping it passes its item to onClick.
 */
package fr.evralix.applib.views

import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.ProxyKView
import fr.evralix.applib.Text
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.onClick
import fr.evralix.stdlib.Named
import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.weak.weakMap

class KeyboardSuggestions<T>(
        private val vf: ViewFactory,
        private val font: ()->Font,
        style: ()->DrawnCardView.Style,
        fill: ()->Fill,
        var items: Var<List<Named<T>>>,
        private val onClick: suspend (Named<out T>)->Unit,
) : ProxyKView {

    private fun createButton(item: Named<out T>): DrawnCardView {
        val labelView = vf.label().apply { text.bind{ Text(item.name, this@KeyboardSuggestions.font()) } }
        return vf.cardView(null, fillObs, styleObs) {
            val positioner = _internalGetOrPutPositioner(labelView)
            _internalFinishAt(positioner)
        }.onClick { onClick(item) }
    }

    /**
     * These initialize before realView, so they are ready whenever its builder calls createButton.
     */
    private val styleObs = observe(style)
    private val fillObs = observe(fill)

    private val cached = weakMap<String, DrawnCardView>()

    // Horizontal row of suggestion cards, each placed 5dp to the right of the previous one
    override val realView: KView = vf.scrollable(Orientation.horizontal) {
        for (item in items.get()) {
            // The cache is keyed by name only, so items with the same name share one card, which
            // sends the item that created it.
            val view = cached.getOrPut(item.name) {
                createButton(item)
            }
            val positioner = _internalGetOrPutPositioner(view)
            try {
                // For example, if the previous card's right edge is 100 and pixelsPerDP is 2, this
                // card starts at 110.
                positioner.left = lastAdded?.let{ prev -> prev.right + 5 * PX.pixelsPerDP } ?: 0f
                positioner.top = 0f
            } catch (e: Throwable) {
                // A positioning failure is reported, but the card is still finished into the row.
                assertionFailed(e)
            }
            _internalFinishAt(positioner)
        }
    }
}
