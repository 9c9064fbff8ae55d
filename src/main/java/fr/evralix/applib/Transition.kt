/*
 * Scene change that doApply runs on a SceneView; get returns reverse for backward, and itself
 * otherwise.
 */
package fr.evralix.applib

import fr.evralix.applib.views.SceneView
import fr.evralix.stdlib.Way

abstract class Transition {
  fun get(way: Way) = if (way!=Way.backward) this else reverse
  abstract val reverse: Transition
  abstract suspend fun doApply(root: SceneView, to: KView)
}
