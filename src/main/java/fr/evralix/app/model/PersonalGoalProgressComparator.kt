/*
 * Sorts personal goals by progress, highest first, because o2 is compared before o1.
 */
package fr.evralix.app.model

import fr.evralix.model.PersonalGoal

internal class PersonalGoalProgressComparator<T: Any> : Comparator<PersonalGoal> {
    override fun compare(o1: PersonalGoal, o2: PersonalGoal): Int {
        return compareValues(o2.progress, o1.progress)
    }
}
