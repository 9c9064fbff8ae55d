/*
 * Sorts personal goals by completion date, newest first; a null date becomes Instant.MAX, so
 * unfinished goals come first.
 */
package fr.evralix.app.model

import fr.evralix.model.PersonalGoal

import java.time.Instant

internal class PersonalGoalCompletionDateComparator<T: Any> : Comparator<PersonalGoal> {
    override fun compare(o1: PersonalGoal, o2: PersonalGoal): Int {
        return compareValues(o2.completionDate ?: Instant.MAX, o1.completionDate ?: Instant.MAX)
    }
}
