/*
 * Orders DailyCheckin objects by date, earliest first, with null dates sorted first.
 */
package fr.evralix.app.model

import fr.evralix.model.DailyCheckin

class AppUserModelEditorDailyCheckinModifiedComparator : Comparator<DailyCheckin> {
    override fun compare(o1: DailyCheckin, o2: DailyCheckin): Int {
        return compareValues(o1.date, o2.date)
    }
}
