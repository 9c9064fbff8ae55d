/*
 * Orders substitute uses by their start instant, earliest first, using compareValues.
 */
package fr.evralix.app.model

import fr.evralix.model.SubstituteUse

internal class ActiveVapeUsesComparator<T : Any> : Comparator<SubstituteUse> {
    override fun compare(o1: SubstituteUse, o2: SubstituteUse) = compareValues(o1.start, o2.start)
}
