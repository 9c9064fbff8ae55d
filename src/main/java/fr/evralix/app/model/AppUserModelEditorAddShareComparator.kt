/*
 * Orders Shared objects by time, earliest first, with null times sorted first.
 */
package fr.evralix.app.model

import fr.evralix.model.Shared

class AppUserModelEditorAddShareComparator : Comparator<Shared> {
    override fun compare(o1: Shared, o2: Shared): Int {
        return compareValues(o1.time, o2.time)
    }
}
