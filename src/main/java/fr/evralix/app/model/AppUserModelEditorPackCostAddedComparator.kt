/*
 * Orders PackCostChange objects by date, earliest first, with null dates sorted first.
 */
package fr.evralix.app.model

import fr.evralix.model.PackCostChange

class AppUserModelEditorPackCostAddedComparator : Comparator<PackCostChange> {
    override fun compare(o1: PackCostChange, o2: PackCostChange): Int {
        return compareValues(o1.date, o2.date)
    }
}
