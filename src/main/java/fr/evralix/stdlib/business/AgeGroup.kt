/*
 * Sorts an age, or the age implied by a birth year, into six contiguous ranges.
 */
package fr.evralix.stdlib.business

import fr.evralix.stdlib.LocalDateTime

enum class AgeGroup(@JvmField val range: IntRange) {
	under18(0..17),
	between18And24(18..24),
	between25And34(25..34),
	between35And49(35..49),
	between50And64(50..64),
	over65(65..Int.MAX_VALUE);

	companion object {
		fun ofAge(age: Int): AgeGroup =
			entries.firstOrNull { age in it.range } ?: under18
		fun ofBirthYear(birthYear: Int, thisYear: Int = LocalDateTime.now().year.asInt) = ofAge(thisYear - birthYear)
	}
}
