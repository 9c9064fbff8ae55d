/*
 * Orders Motivation objects by date, earliest first, with null dates sorted first.
 */
package fr.evralix.app.model

import fr.evralix.model.Motivation

class AppUserModelEditorDrewMotivationCardAloneComparator : Comparator<Motivation> {
    override fun compare(o1: Motivation, o2: Motivation): Int {
        return compareValues(o1.date, o2.date)
    }
}
