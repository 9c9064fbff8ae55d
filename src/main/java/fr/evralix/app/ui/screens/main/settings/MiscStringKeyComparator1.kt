/*
 * Orders map entries by their String keys in natural lexicographic order, ignoring the values.
 */
package fr.evralix.app.ui.screens.main.settings

import kotlin.comparisons.compareValues

class MiscStringKeyComparator1<I : Any> : Comparator<Map.Entry<String, *>> {
    override fun compare(a: Map.Entry<String, *>, b: Map.Entry<String, *>): Int = compareValues(a.key, b.key)
}
