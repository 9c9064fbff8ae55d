/*
 * Shows the items of an observable list in a recycling list, building each row from the supplied
 * item factory and laying it out with a separator line and, while the item is selected, a colored
 * circle near the right edge. A click on a row updates the shared selected set according to
 * maxSelections and then runs clickCallback. validSelected returns the selection only when it is
 * non-empty and every item in it is still in elements.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.applib.LineStyle
import fr.evralix.applib.ProxyKView
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.drawing.common.CommonDrawings
import fr.evralix.applib.named
import fr.evralix.applib.onClick
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import kotlin.math.max

/**
 * A view that manages the creation of a selection list amongst the ones given in [elements]
 */
class SelectionList<T>(
    private val vf: ViewFactory,
    private val separatorStyle: Obs<LineStyle>,
    private val elements: Obs<List<T>>,
    circleColor: (T, Boolean) -> Color, // provide the color of the item track circle, depending if it is selected or not
    initialSelection: Set<T> = setOf(),
    var maxSelections: Int = 1,
    @JvmField var clickCallback: (suspend (T) -> Unit)? = null,
    itemFactory: (Obs<T>, Obs<Boolean>) -> KView
) : ProxyKView {

    @JvmField
    val selectedObs: Var<Set<T>> = Var(initialSelection)
    var selected: Set<T> by selectedObs
    /**
     * While false, clicks on rows are ignored: the selection does not change and clickCallback is
     * not called.
     */
    val clickable: Var<Boolean> = Var(true)

    override val realView = vf.recyclingListSimple(elements, { elemObs ->
        val separator = itemLineSeparator()

        // Derived from the row's current element and the shared selected set, so the row's circle
        // and item view follow selection changes made by any row.
        val isSelectedObs = observe { elemObs() in selected }
        val currentCircleColor = observe { circleColor(elemObs(), isSelectedObs()) }
        val circle = vf.image { CommonDrawings.itemCircle(currentCircleColor()) }
        val circleSize = 16f * PX.pixelsPerDP

        val itemView = itemFactory(elemObs, isSelectedObs)
        val viewToDisplay = vf.layoutView(clipChildren = true) {
            val itemPositioner = _internalGetOrPutPositioner(itemView)
            try {
                itemPositioner.top = 0f
                itemPositioner.left = 16f * PX.pixelsPerDP
                // The item runs from a 16dp left inset to the right edge, minus two circle widths
                // and a 16dp margin. With pixelsPerDP = 2 and xmax = 400, right = 400 - 64 - 32 =
                // 304.
                itemPositioner.right = xmax!! - 2 * circleSize - 16 * PX.pixelsPerDP
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(itemPositioner)

            val separatorPositioner = _internalGetOrPutPositioner(separator)
            try {
                separatorPositioner.width = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(separatorPositioner)

            // The circle is laid out only while the element is selected.
            if (isSelectedObs()) {
                val circlePositioner = _internalGetOrPutPositioner(circle)
                try {
                    // The circle's center is kept at least circleSize / (2 * pixelsPerDP) below the top
                    circlePositioner.centerY(circleSize, max(itemView.centerY, circleSize / (2 * PX.pixelsPerDP)))

                    circlePositioner.right = xmax!! - 16 * PX.pixelsPerDP
                    circlePositioner.width = circleSize
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(circlePositioner)
            }
        }

        viewToDisplay.onClick {
            if (clickable()) {
                val elem = elemObs()
                // Single selection always replaces the set. Otherwise a click on a selected item
                // removes it. At the limit, a new item is refused: with maxSelections = 2 and {a,
                // b} selected, clicking c leaves {a, b}.
                selected = when {
                    maxSelections == 1 -> setOf(elem)
                    elem in selected -> selected - elem
                    selected.size == maxSelections -> selected
                    else -> selected + elem
                }
                // Runs even when the selection did not change, for example when the limit refused
                // the item.
                clickCallback?.invoke(elem)
            }
        }.named("SelectionList")
    })

    /**
     * Null when nothing is selected or when a selected item is no longer in elements.
     */
    val validSelected: Set<T>? get() = selected.takeIf { selected.all { it in elements() } && selected.isNotEmpty() }


    // Delegates to the recycling list's bottom padding
    var bottomPadding by realView::bottomPadding

    /**
     * The separator's height scales with the font zoom factor, and its line is drawn across the
     * vertical center.
     */
    private fun itemLineSeparator() = vf.drawnImage(name = "SelectionListSeparator", intrinsicHeight = 25f * PX.pixelsPerDP * PX.fontZoomFactor) {
        drawLine(bounds.left, bounds.centerY, bounds.right, bounds.centerY, separatorStyle())
    }
}
