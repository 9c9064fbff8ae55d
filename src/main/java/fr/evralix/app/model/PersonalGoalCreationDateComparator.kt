/*
 * Sorts personal goals by creation date, newest first, by comparing o2 before o1.
 */
package fr.evralix.app.model

import fr.evralix.model.PersonalGoal

internal class PersonalGoalCreationDateComparator<T: Any> : Comparator<PersonalGoal> {
    override fun compare(o1: PersonalGoal, o2: PersonalGoal): Int {
        return compareValues(o2.creationDate, o1.creationDate)
    }
}
