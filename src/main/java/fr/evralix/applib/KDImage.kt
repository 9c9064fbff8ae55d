/*
 * A KwitDown leaf holding a drawing; asking its length always throws.
 */
package fr.evralix.applib

import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.markdown.KwitDown

data class KDImage(val drawing: Drawing): KwitDown.KDLeaf {
    override val length: Int get() = throw IllegalArgumentException("Cannot take length of an image")
}
