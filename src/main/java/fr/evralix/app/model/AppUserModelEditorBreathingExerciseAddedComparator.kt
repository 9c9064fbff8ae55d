/*
 * Orders any Dated value by its date, earliest first, with null dates sorted first.
 */
package fr.evralix.app.model

import fr.evralix.stdlib.Dated

class AppUserModelEditorBreathingExerciseAddedComparator : Comparator<Dated<*>> {
    override fun compare(o1: Dated<*>, o2: Dated<*>): Int {
        return compareValues(o1.date, o2.date)
    }
}
