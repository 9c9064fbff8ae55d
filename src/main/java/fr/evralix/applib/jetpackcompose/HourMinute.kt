/*
 * Stores an hour and minute; localTime builds a new LocalTime on each read and throws when either
 * value is out of range.
 */
package fr.evralix.applib.jetpackcompose

import java.time.LocalTime

data class HourMinute(val hour: Int, val minute: Int) {
	val localTime: LocalTime get() = LocalTime.of(hour, minute)
}
