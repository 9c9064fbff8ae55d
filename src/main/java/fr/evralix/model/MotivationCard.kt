/*
 * Models motivation cards by integer id, with one shared instance per known id (1 to 220) built
 * once in the companion. get maps an id to its instance by offset and still returns a card for
 * unknown ids after reporting them. next walks the fixed displayOrder sequence and wraps from the
 * last entry back to the first.
 */
package fr.evralix.model

import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.ensureEqual

class MotivationCard private constructor(@JvmField val id: Int) {
	companion object {
		/**
		 * Index i holds the card with id i + 1, which is the offset get relies on.
		 */
		@JvmField val values: Array<MotivationCard> =
			(MIN_MOTIVATION_CARD_ID..MAX_GENERAL_MOTIVATION_CARD_ID).map(::MotivationCard).toTypedArray()

		@JvmField val placeholder = values.first()

		/**
		 * Evaluates to 1 + 220 - 1 = 220, the highest known id.
		 */
		const val MAX_GENERAL_MOTIVATION_CARD_ID = MotivationCard.MIN_MOTIVATION_CARD_ID + MotivationCard.GENERAL_COUNT - 1

		const val MIN_MOTIVATION_CARD_ID = 1

		const val GENERAL_COUNT = 220

		@JvmField val displayOrder = intArrayOf(
			19, 64, 142, 21, 74, 161, 115, 16, 107, 18, 137, 17, 136, 180, 144, 170, 149, 30, 89, 186, 164, 109, 2, 128, 55, 195, 37, 77, 212, 80, 172, 14, 131, 13, 112, 90, 189, 47, 8, 154, 197, 125, 58, 198, 34, 207, 138, 157, 69, 26, 57, 199, 88, 146, 40, 68, 98, 20, 48, 185, 104, 167, 113, 28, 159, 51, 121, 171, 35, 84, 83, 108, 10, 116, 191, 93, 59, 7, 82, 205, 181, 140, 50, 1, 44, 45, 46, 6, 41, 3, 49, 52, 210, 174, 5, 206, 165, 42, 200, 38, 54, 120, 220, 9, 60, 11, 62, 12, 202, 61, 63, 184, 15, 78, 22, 66, 194, 67, 23, 70, 4, 65, 71, 24, 86, 166, 87, 91, 25, 178, 139, 188, 27, 81, 190, 92, 29, 73, 163, 32, 72, 215, 75, 173, 33, 94, 208, 179, 192, 95, 96, 36, 196, 103, 105, 31, 187, 168, 101, 102, 217, 106, 193, 39, 43, 214, 53, 177, 56, 79, 97, 99, 100, 182, 110, 111, 114, 176, 204, 117, 118, 119, 122, 123, 124, 127, 183, 129, 130, 132, 133, 134, 135, 141, 143, 218, 175, 219, 145, 213, 147, 209, 162, 148, 150, 151, 169, 216, 152, 211, 203, 153, 201, 155, 156, 158, 160, 76, 126, 85,
		)

		/**
		 * Runs once when the companion loads and checks that displayOrder has 220 entries; it
		 * compares only the count, not which ids appear.
		 */
		init {
			ensureEqual(displayOrder.size, MAX_GENERAL_MOTIVATION_CARD_ID - MIN_MOTIVATION_CARD_ID + 1)
		}

		@JvmStatic
		operator fun get(id: Int): MotivationCard {
			// Example: id 5 reads values[4], while id 0 or 221 is out of range, gives null and
			// takes the branch below.
			return values.getOrNull(id - MIN_MOTIVATION_CARD_ID) ?: run {
				// Unknown ids are reported but still get a card so callers can go on
				assertionFailed(IllegalArgumentException("Reference to unknown motivation card id $id"))
				// This instance is not stored, and the class has no equals override, so two
				// lookups of the same unknown id give unequal objects.
				MotivationCard(id)
			}
		}

		fun first(): MotivationCard = get(displayOrder[0])
	}

	/**
	 * Ids 41 and up count as premium, including unknown ids above 220.
	 */
	fun isPremiumOnly() = id > 40

	fun next(): MotivationCard {
		// indexOf is a linear scan, and after the last entry the modulo wraps back to index 0. An
		// id missing from displayOrder gives -1, so the result is displayOrder[0].
		return get(displayOrder[(displayOrder.indexOf(id) + 1) % displayOrder.size])
	}

	override fun toString(): String = id.toString()
}
