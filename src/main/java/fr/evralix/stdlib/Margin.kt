package fr.evralix.stdlib

/** Space around each side of a box, in pixels. */
data class Margin(@JvmField val left: Float = 0f, @JvmField val top: Float = 0f, @JvmField val right: Float = 0f, @JvmField val bottom: Float = 0f) {
	/** The same space on every side. */
	constructor(all: Float) : this(all, all, all, all)
	/** [horizontal] on the left and right, [vertical] on the top and [bottom]. */
	constructor(horizontal: Float, vertical: Float = 0f, bottom: Float = vertical) : this(horizontal, vertical, horizontal, bottom)

	companion object {
		@JvmField val ZERO = Margin(0f)

		// The shorter spellings some callers use; a call the constructors take never reaches these.
		/** [h] on the left and right, [v] on the top and [bottom]. */
		operator fun invoke(h: Float = 0f, v: Float = 0f, bottom: Float = v) = Margin(h, v, h, bottom)
		/** [hor] on the left and right, [bottom] below, nothing on top. */
		operator fun invoke(hor: Float, bottom: Float = 0f) = Margin(hor, 0f, hor, bottom)
		/** [hmargin] on the left and right, [vmargin] on the top and bottom. */
		operator fun invoke(hmargin: Float = 0f, vmargin: Float = 0f) = Margin(hmargin, vmargin, hmargin, vmargin)
		/** [horizontal] on the left and right, [top] and [bottom] apart. */
		operator fun invoke(horizontal: Float, top: Float, bottom: Float) = Margin(horizontal, top, horizontal, bottom)
	}

	val width: Float get() = left + right
	val height: Float get() = top + bottom
}
