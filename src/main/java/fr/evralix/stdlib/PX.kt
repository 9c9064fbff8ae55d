package fr.evralix.stdlib

import android.content.res.Resources

/** Screen scales: pixels in a density-independent pixel, and the user's font zoom. */
object PX {
	@JvmField var pixelsPerDP: Float = Resources.getSystem().displayMetrics.density
	@JvmField var fontZoomFactor: Float = Resources.getSystem().configuration.fontScale
}
