/*
 * Sorts map entries alphabetically by their String key, ignoring the values.
 */
package fr.evralix.app.ui.screens.main.settings

import kotlin.comparisons.compareValues

class OfferingKeyComparator<I : Any> : Comparator<Map.Entry<String, *>> {
    override fun compare(a: Map.Entry<String, *>, b: Map.Entry<String, *>): Int = compareValues(a.key, b.key)
}
