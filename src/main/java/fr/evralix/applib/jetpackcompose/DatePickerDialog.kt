/*
 * Wraps the Material3 date and time pickers in a GenericDialog with a cancel button and an OK
 * button. The OK action reads the picker state the caller passes in and sends the result to the
 * callback. Because the caller holds that state and the isPresented flag, the selection survives
 * recomposition and the caller decides when the dialog is shown. A ZonedDateTime extension
 * converts a date-time to the same HourMinute type the time dialog reports.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime

@Composable
fun DatePickerDialog(state: DatePickerState, isPresented: MutableState<Boolean>, onLocalDateSelected: (LocalDate) -> Unit) {
    GenericDialog(
        isPresented = isPresented,
        buttons = listOf(
            cancel(),
            default(
                getLocalized(R.string.buttonOk),
                remember(state, onLocalDateSelected) {{
                    // When no date has been chosen, OK calls nothing. The picker's millis mark UTC
                    // midnight, so converting at UTC keeps the chosen day: 0 gives 1970-01-01
                    // whatever the device zone.
                    state.selectedDateMillis?.let { ms -> onLocalDateSelected(Instant.ofEpochMilli(ms).atZone(ZoneOffset.UTC).toLocalDate()) }
                }},
            ),
        ),
    ) {
        DatePicker(
            state = state,
            modifier = Modifier
                .requiredWidth(width = 360.dp)
                .heightIn(max = 568.dp),
        )
    }
}

@Composable
fun TimePickerDialog(state: TimePickerState, isPresented: MutableState<Boolean>, onHourMinuteSelected: (HourMinute) -> Unit) {
    GenericDialog(
        isPresented = isPresented,
        buttons = listOf(
            cancel(),
            default(
                getLocalized(R.string.buttonOk),
                remember(onHourMinuteSelected, state) {{
                    onHourMinuteSelected(HourMinute(hour = state.hour, minute = state.minute))
                }},
            ),
        ),
    ) {
        TimePicker(
            state = state,
            modifier = Modifier.padding(
                top = 24.dp,
                bottom = 24.dp,
            ),
        )
    }
}

/**
 * Keeps only the hour and minute in the value's own zone and drops the seconds.
 */
fun ZonedDateTime.toHourMinute(): HourMinute = HourMinute(hour, minute)
