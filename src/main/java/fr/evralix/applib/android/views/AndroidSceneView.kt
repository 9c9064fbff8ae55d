/*
 * Holds one content view in a frame layout, with the content at index 0 and at most one overlay as
 * the last child. A transition adds the target beside the current content and makes it the content
 * straight away. The previous view stays attached until finishTransition detaches it.
 */
package fr.evralix.applib.android.views

import android.widget.FrameLayout
import fr.evralix.applib.KView
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.AndroidKView
import fr.evralix.applib.android.detach
import fr.evralix.applib.android.frameLPMatchMatch
import fr.evralix.applib.android.nativeView
import fr.evralix.applib.views.SceneView
import fr.evralix.stdlib.obs.Var
import kotlinx.coroutines.sync.Mutex

class AndroidSceneView(
  display: AndroidDisplay,
  initial: KView?,
  @JvmField val view: FrameLayout = FrameLayout(display.activity)
): AndroidKView(display, view), SceneView {

  override var content: KView? by Var(initial)

  private var currentOverlay: KView? = null

  private var transitionSource: KView? = null

  override val navigationMutex = Mutex()

  init {
    if (initial != null) view.addView(initial.nativeView, frameLPMatchMatch)
  }

  override fun replaceContent(content: KView) {
    val source = this.content
    if (source === content) return

    val target = content.nativeView!!
    target.detach()

    // Inserting the new view at index 0 shifts the previous content to index 1, which is then
    // removed.
    view.addView(target, 0, frameLPMatchMatch)
    if (source != null) view.removeViewAt(1)
    this.content = content
  }

  override fun intrinsicHeight(width: Float?): Float? = content?.intrinsicHeight(width)

  override fun intrinsicWidth(height: Float?): Float? = content?.intrinsicWidth(height)

  override fun setOverlay(layer: KView) {
    if (currentOverlay != null) throw IllegalStateException("Multiple overlays not supported")
    val nativeView = layer.nativeView!!
    nativeView.detach()
    // Index -1 appends the overlay on top, and clearOverlay relies on this when it removes the
    // last child.
    view.addView(nativeView, -1, frameLPMatchMatch)
    currentOverlay = layer
  }

  override fun clearOverlay() {
    if (currentOverlay != null) {
      view.removeViewAt(view.childCount - 1)
      currentOverlay = null
    }
  }

  override fun startTransition(target: KView, targetIsAboveSource: Boolean) {
    val source = content ?: return
    // The source is at index 0, so index 1 places the target above it and index 0 places it below.
    view.addView(target.nativeView!!, if (targetIsAboveSource) 1 else 0, frameLPMatchMatch)
    transitionSource = source
    content = target
  }

  override fun finishTransition() {
    val source = transitionSource ?: return
    source.nativeView!!.detach()
    transitionSource = null
  }

}
