/*
 * Forwards offsets, enabled state and font settings of a native chart component to shared code;
 * subclasses such as the description wrapper narrow peer to their own component type.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.components.ComponentBase
import fr.evralix.applib.Font
import fr.evralix.applib.android.typefaceManager
import fr.evralix.applib.views.mpcharts.MPComponentBase

open class AndroidMPComponentBase(open val peer: ComponentBase) : MPComponentBase {

  override var xOffset: Float
    get() = peer.xOffset
    set(value) {
      peer.xOffset = value
    }
  override var yOffset: Float
    get() = peer.yOffset
    set(value) {
      peer.yOffset = value
    }

  /**
   * Applies the font's color, size and typeface through three separate native calls.
   */
  override fun setFont(value: Font) {
    peer.setTextColor(value.color.argb)
    peer.setTextSize(value.size)
    peer.setTypeface(typefaceManager[value])
  }

  override var isEnabled: Boolean
    get() = peer.isEnabled
    set(value) {
      peer.isEnabled = value
    }
}
