/*
 * Classifies a change as growing, constant or diminishing.
 */
package fr.evralix.stdlib

enum class Trend {
	Growing, Constant, Diminishing;

	companion object {
		/**
		 * Compares only the first and last values as doubles, so [1, 9, 1] is Constant and [2, 5]
		 * is Growing.
		 */
		fun forList(list: List<Number>): Trend {
			if (list.isEmpty()) return Constant
			val first = list.first().toDouble()
			val last = list.last().toDouble()
			return if (first < last) Growing else if (first > last) Diminishing else Constant
		}

		fun forOldNew(old: Double, new: Double) = if (old < new) Growing else if (old > new) Diminishing else Constant
	}
}
