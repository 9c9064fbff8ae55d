/*
 * Holds community languages and time zone, and checks closing hours: any weekend moment, or a
 * weekday time outside 08:00 to 19:00 inclusive in Paris time, counts as closed.
 */
package fr.evralix.model.community

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.TimeOfDay
import fr.evralix.stdlib.TimeZone
import fr.evralix.stdlib.datatypes.LanguageCode

object Community {
    val languages = listOf(LanguageCode.fr, LanguageCode.en)
    val kwitTimeZone = TimeZone.getByName("Europe/Paris")

    val openingHours = TimeOfDay(8, 0, 0)..TimeOfDay(19, 0, 0)
    fun isDuringClosingHours(now: Instant) = now.toZonedDateTime(kwitTimeZone).let {
        it.dayOfWeek.isWeekend || it.timeOfDay !in openingHours
    }
}
