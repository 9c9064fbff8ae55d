/*
 * Defines limited-time offers, each with a delay before it, a running duration and a warning
 * interval before its end, given in days, hours or minutes.
 */
package fr.evralix.model

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.days
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.minutes

enum class LimitedTimeOffer(
    @JvmField val delayBefore: Duration,
    @JvmField val duration: Duration,
    @JvmField val endWarning: Duration
) {
    yearly(delayBefore = 2.hours, duration = 3.hours, endWarning = 15.minutes),
    weekly(delayBefore = 1.days, duration = 12.hours, endWarning = 1.hours);

    companion object {
        @JvmField val values = values()
    }

}
