/*
 * Compares map entries only by String key, so the values never affect the resulting order.
 */
package fr.evralix.app.ui.screens.main.settings

import kotlin.comparisons.compareValues

class MiscStringKeyComparator2<I : Any> : Comparator<Map.Entry<String, *>> {
    override fun compare(a: Map.Entry<String, *>, b: Map.Entry<String, *>): Int = compareValues(a.key, b.key)
}
