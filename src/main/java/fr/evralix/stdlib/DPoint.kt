package fr.evralix.stdlib

/** Double-precision point */
data class DPoint(@JvmField val x: Double, @JvmField val y: Double) {
	companion object {
		@JvmField val ZERO = DPoint(0.0, 0.0)
	}
}
