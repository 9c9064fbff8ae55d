/*
 * Orders Memory objects by creationDate, oldest first, with null dates placed before all others.
 */
package fr.evralix.app.model

import fr.evralix.model.Memory

class AppUserModelEditorAddMemoryComparator : Comparator<Memory> {
    override fun compare(o1: Memory, o2: Memory): Int {
        return compareValues(o1.creationDate, o2.creationDate)
    }
}
