/*
 * Shows a card dialog holding a recycling list of items and records which one the user taps. Each
 * row is a label, plus an underline separator on every row except the last; the observed style
 * supplies the font, highlight colour, separator line and horizontal gravity. The list and the
 * dialog are both built lazily through lazyWeak: the dialog places the list inside itself, and a
 * tap on a row sets the selection and dismisses the dialog. show() suspends until that dismissal
 * and then returns the current selection.
 */
package fr.evralix.applib.views

import fr.evralix.applib.Font
import fr.evralix.applib.LineStyle
import fr.evralix.applib.Text
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.onClick
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity
import fr.evralix.stdlib.weak.lazyWeak

/** A form widget that allows user to pick an element from a list of `T`s */
class ListPickerDialog<T>(
    vf: ViewFactory,
    private val items: Obs<List<T>>,
    private val default: Obs<T?>,
    style: () -> Style,
    private val elemToString: (T) -> String,
) {
    data class Style(
        @JvmField val font: Font,
        @JvmField val separatorLine: LineStyle,
        @JvmField val selectedColor: Color,
        @JvmField val gravity: HGravity = HGravity.HCENTER,
    )

    /**
     * Style values are read through s, so the labels and separators follow changes to the style
     * function.
     */
    private val s by observe(style)

    /** Picked value. Initialized to [default] or first item */
    var selected by Var(default.get() ?: items.get().first())

    private fun itemToText(element: T, isSelected: Boolean): Text {
        /**
         * Only the selected item is tinted; every other item gets a null tint.
         */
        return Text(elemToString(element), s.font.tinted(if (isSelected) s.selectedColor else null))
    }

    /** Sets [selected] to [default] or to first item */
    fun reset() {
        // If default is null and items is empty, first() throws.
        selected = default.get() ?: items.get().first()
    }

    private val recyclingList: RecyclingList by lazyWeak {
        vf.recyclingListSimple(items) { elemObs ->
            val label = vf.label()
            label.hGravity.bind { s.gravity }
            label.vGravity %= VGravity.VCENTER
            label.multiline %= true
            // The highlight is decided by ==, so every element equal to selected is drawn
            // highlighted.
            label.text.bind { elemObs.get().let { itemToText(it, it == selected) } }
            val separator = vf.itemLineUnderline(observe { s.separatorLine })
            vf.layoutView(clipChildren = true) {
                val labelPositioner = _internalGetOrPutPositioner(label)
                try {
                    labelPositioner.top = 0f
                    labelPositioner.width = xmax!!
                    // The extra 20 dp is scaled by the font zoom; with pixelsPerDP 2 and zoom 1,
                    // it adds 40 px to the label height.
                    labelPositioner.height = label.intrinsicHeight!! + 20 * PX.pixelsPerDP * PX.fontZoomFactor
                } catch (e: Throwable) {
                    // A null xmax or intrinsicHeight is reported here rather than thrown, and the
                    // positioner is still finished.
                    assertionFailed(e)
                }
                _internalFinishAt(labelPositioner)
                // No separator below the last item
                if (elemObs.get() != items.get().lastOrNull()) {
                    // The test is by equality, so an earlier item equal to the last one also gets
                    // no separator.
                    val separatorPositioner = _internalGetOrPutPositioner(separator)
                    try {
                        separatorPositioner.width = xmax!!
                    } catch (e: Throwable) {
                        assertionFailed(e)
                    }
                    _internalFinishAt(separatorPositioner)
                }
            }.onClick {
                selected = elemObs.get()
                // Dismissing the dialog resumes the suspended show() call, which then returns this
                // element.
                alertDialog.dismiss()
            }
        }
    }

    private val alertDialog: Dialog by lazyWeak {
        vf.cardDialog(Dialog.CancelMode.onBackOrTouchOutside) {
            val p = _internalGetOrPutPositioner(recyclingList)
            try {
                p.fillHorizontal(vf.maxDialogContentWidth)
                // The list takes half the display height.
                p.height = p.display.height * 0.5f
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(p)
        }
    }

    /** Shows the dialog and returns the selected item once it is dismissed. */
    suspend fun show(): T {
        // When items has changed and no longer contains selected, the selection falls back to
        // default or the first item.
        if (selected !in items.get()) reset()
        recyclingList.scrollTo(items.get().indexOf(selected), smooth = false)
        alertDialog.showAndWaitForDismissal()
        return selected
    }
}
