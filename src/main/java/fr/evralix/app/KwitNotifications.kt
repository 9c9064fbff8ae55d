package fr.evralix.app

import fr.evralix.model.SubstituteTypeClass
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Hour
import fr.evralix.stdlib.days

/**
 * Pairs day offsets with an hour of day. Patches use 1, 2 and 3 days at hour 9; the others use 0,
 * 1 and 2 days at hour 20. Every read builds a new array.
 */
val SubstituteTypeClass.notificationsPeriods: Pair<Array<Duration>, Hour> get() = when (this) {
    SubstituteTypeClass.patchTC -> listOf(1.days, 2.days, 3.days).toTypedArray() to Hour(9)
    SubstituteTypeClass.vapeTC -> listOf(0.days, 1.days, 2.days).toTypedArray() to Hour(20)
    SubstituteTypeClass.gumTC -> listOf(0.days, 1.days, 2.days).toTypedArray() to Hour(20)
    SubstituteTypeClass.lozengeTC -> listOf(0.days, 1.days, 2.days).toTypedArray() to Hour(20)
}
