/*
 * Tests whether an instant lies strictly between two others, or inclusively when includeBounds is
 * true.
 */
package fr.evralix.android.jc.extensions

import fr.evralix.stdlib.Instant

fun Instant.isBetween(startDate: Instant, endDate: Instant, includeBounds: Boolean = false): Boolean {
    return if (includeBounds) {
        startDate.compareTo(this) <= 0 && this.compareTo(endDate) <= 0
    } else {
        startDate.compareTo(this) < 0 && this.compareTo(endDate) < 0
    }
}
