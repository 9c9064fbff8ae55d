package fr.evralix.stdlib

/** Space around each side of a box, in pixels. */
data class Margin(@JvmField val left: Float = 0f, @JvmField val top: Float = 0f, @JvmField val right: Float = 0f, @JvmField val bottom: Float = 0f) {
	/** The same space on every side. */
	constructor(all: Float) : this(all, all, all, all)
	/** [horizontal] on the left and right, [vertical] on the top and [bottom]. */
	constructor(horizontal: Float, vertical: Float = 0f, bottom: Float = vertical) : this(horizontal, vertical, horizontal, bottom)

	companion object {
		@JvmField val ZERO = Margin(0f)

		/**
		 * The other spellings callers use, for a call the constructors do not take: h, hor, hmargin or
		 * horizontal on the left and right; v or vmargin on the top and bottom, unless top or bottom
		 * is given.
		 */
		operator fun invoke(
			h: Float = 0f, v: Float = 0f, hor: Float = h, hmargin: Float = hor, vmargin: Float = v,
			horizontal: Float = hmargin, top: Float = vmargin, bottom: Float = vmargin,
		) = Margin(horizontal, top, horizontal, bottom)
	}

	val width: Float get() = left + right
	val height: Float get() = top + bottom
}
