/*
 * Fixed Black Friday sale windows, each with two notification times; current picks the one in use.
 */
package fr.evralix.model

import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.minutes

@Deprecated("Dates should be taken from FIR remote configs")
object BlackFriday {
   class Dates(val range: LocalDateTime.Range, val startNotif: LocalDateTime, val endNotif: LocalDateTime)

   val dates2020 = Dates(
      LocalDateTime(2020, 11, 26, 0, 0, 0)..LocalDateTime(2020, 12, 2, 0, 0, 0),
      LocalDateTime(2020, 11, 27, 13, 0, 0),
      LocalDateTime(2020, 12, 1, 11, 48, 0)
   )

   val dates2021 = Dates(
      LocalDateTime(2021, 11, 25, 20, 0, 0)..LocalDateTime(2021, 11, 30, 23, 0, 0),
      LocalDateTime(2021, 11, 25, 9, 0, 0),
      LocalDateTime(2021, 11, 30, 9, 0, 0),
   )

   /**
    * Changing current switches every reader to another year's dates.
    */
   val current = dates2021

   /**
    * Builds a window opening one minute from now and closing at four, with notifications at two
    * and three; now() is read separately for each.
    */
   private fun debugCurrentActive() = Dates(
      LocalDateTime.now() + 1.minutes..LocalDateTime.now() + 4.minutes,
      LocalDateTime.now() + 2.minutes,
      LocalDateTime.now() + 3.minutes,
   )
}
