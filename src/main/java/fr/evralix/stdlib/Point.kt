package fr.evralix.stdlib

/** A point in pixels */
data class Point(@JvmField val x: Float, @JvmField val y: Float) {
	companion object {
		@JvmField val ZERO = Point(0f, 0f)
	}

	operator fun plus(other: Point) = Point(x + other.x, y + other.y)
}
