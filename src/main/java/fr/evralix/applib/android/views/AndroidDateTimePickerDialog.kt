/*
 * Picks a zoned date-time in two steps: a date picker bounded by the range's dates, then a time
 * picker. The result is built in the initial value's zone, and it is null if either picker returns
 * null.
 */
package fr.evralix.applib.android.views

import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.TimeOfDay
import fr.evralix.stdlib.ZonedDateTime

class AndroidDateTimePickerDialog(private val display: AndroidDisplay) {
   suspend fun show(range: ZonedDateTime.Range?, initial: ZonedDateTime): ZonedDateTime? {
      val zone = initial.timeZone
      return AndroidLocalDatePickerDialog(display).show(range?.let { it.from.localDate..it.to.localDate }, initial.localDate, zone)?.let { date ->
         val timeRange = range?.let {
            TimeOfDay.Range(if (date == it.from.localDate) it.from.timeOfDay else TimeOfDay.midnight,
               if (date == it.to.localDate) it.to.timeOfDay else TimeOfDay.endOfDay)
         }
         // The initial time of day is clamped so that, combined with the picked date, it falls
         // inside the range.
         val dateTimeRange = range?.toLocalDateTimeRange()
         (if (dateTimeRange == null) initial.timeOfDay
            else LocalDateTime(date, initial.timeOfDay).coerceIn(dateTimeRange).timeOfDay)
            .let { AndroidTimeOfDayPicker(display).show(timeRange, it) }?.let {
               LocalDateTime(date, it).atZone(zone)
            }}}
   }
