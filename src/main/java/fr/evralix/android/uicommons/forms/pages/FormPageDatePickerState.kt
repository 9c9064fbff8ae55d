/*
 * Holds the editing state of a date form page, whose chosen moment lives in the caller-supplied
 * value. The picked date and time are read back from value on each access, and setSelection is the
 * path that writes a new moment into it. The two show flags only record whether the date or time
 * picker is open.
 */
package fr.evralix.android.uicommons.forms.pages

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.enums.KwitImageType
import fr.evralix.applib.android.atZone
import fr.evralix.applib.jetpackcompose.HourMinute
import fr.evralix.applib.jetpackcompose.toHourMinute
import fr.evralix.stdlib.extensions.maxOf
import fr.evralix.stdlib.extensions.minOf
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

class FormPageDatePickerState(
    val question: String? = null,
    val imageType: KwitImageType? = null,
    val value: MutableState<Instant>,
    val style: FormPageDateStyle = FormPageDateStyle.dateAndTime,
    val submitText: String? = null,
    val minDate: Instant = LocalDate.of(1900, 1, 1).atStartOfDay(ZoneId.systemDefault()).toInstant(),
    val maxDate: Instant? = null,
    val accentColor: Color = KwitColors.primaryGreen,
    val onAppear: (() -> Unit)? = null,
    val submitAction: () -> Unit
) {
    // Editing state
    val showDatePicker = mutableStateOf(false)
    val showTimePicker = mutableStateOf(false)
    /**
     * Computed on every read, so it follows any change made to value, whether from setSelection or
     * from outside.
     */
    val selectedDate: LocalDate
        get() = value.value.atZone().toLocalDate()
    val selectedTime: HourMinute
        get() = value.value.atZone().toHourMinute()

    fun setSelection(date: LocalDate, time: LocalTime) {
        // The date and time are read in the device's default zone. A time that falls in a
        // daylight-saving gap is shifted forward by ZonedDateTime.of.
        val dateTime = ZonedDateTime.of(date, time, ZoneId.systemDefault()).toInstant()
        // Keep the selection within [minDate, maxDate]
        val clampedDateTime = minOf(maxOf(dateTime, minDate), maxDate ?: Instant.MAX)
        // Writing the shared state updates everyone observing value, including selectedDate and
        // selectedTime.
        value.value = clampedDateTime
    }
}
