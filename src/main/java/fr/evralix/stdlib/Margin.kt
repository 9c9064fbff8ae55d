package fr.evralix.stdlib

/** Space around each side of a box, in pixels. */
data class Margin(@JvmField val left: Float = 0f, @JvmField val top: Float = 0f, @JvmField val right: Float = 0f, @JvmField val bottom: Float = 0f) {
	/** The same space on every side. */
	constructor(all: Float) : this(all, all, all, all)
	/** [vertical] on the top and [bottom], [horizontal] on the left and right: `Margin(0f, h)` pads the sides only. */
	constructor(vertical: Float, horizontal: Float = 0f, bottom: Float = vertical) : this(horizontal, vertical, horizontal, bottom)

	companion object {
		@JvmField val ZERO = Margin(0f)

		/**
		 * The other spellings callers use, for a call the constructors do not take: h, hor, hmargin or
		 * horizontal on the left and right; v, vmargin or vertical on the top and bottom, unless top or
		 * bottom is given.
		 */
		operator fun invoke(
			h: Float = 0f, v: Float = 0f, hor: Float = h, hmargin: Float = hor, vmargin: Float = v,
			horizontal: Float = hmargin, vertical: Float = vmargin, top: Float = vertical, bottom: Float = vertical,
		) = Margin(horizontal, top, horizontal, bottom)
	}

	val width: Float get() = left + right
	val height: Float get() = top + bottom
}
