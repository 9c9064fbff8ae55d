/*
 * Lays out a checkbox at the top-left with a text view to its right, centers both vertically, and
 * exposes the checkbox's checked state through realView's proxy.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.applib.ProxyKView
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.shake
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed

class CheckboxAndLabel(vf: ViewFactory, val checkbox: Checkbox, val text: KView) : ProxyKView {
  override val realView: KView = vf.layoutView {
        val checkboxPositioner = _internalGetOrPutPositioner(checkbox)
        // Positioning errors go to assertionFailed instead of propagating, so the child is still
        // finished.
        try {
          checkboxPositioner.top = 0f
          checkboxPositioner.left = 0f
        } catch (e: Throwable) {
          assertionFailed(e)
        }
        _internalFinishAt(checkboxPositioner)
        val textPositioner = _internalGetOrPutPositioner(text)
        try {
          textPositioner.top = 0f
          // The gap is 5 dp in pixels: with checkbox.right at 40 and pixelsPerDP of 2, text starts
          // at 50.
          textPositioner.left = checkbox.right + 5 * PX.pixelsPerDP
          // Stretch to the layout's max x, or to the intrinsic width when there is none
          textPositioner.right = xmax ?: (textPositioner.intrinsicWidth!! + textPositioner.left)
        } catch (e: Throwable) {
          assertionFailed(e)
        }
        _internalFinishAt(textPositioner)

    alignCenterY(checkbox, text)
    }

  var isChecked by checkbox.isChecked

  /**
   * When unchecked, this whole view shakes before false is returned.
   */
  fun isCheckedOrShake(): Boolean {
    val result = checkbox.isChecked.get()
    if (!result) shake()
    return result
  }

}
