/*
 * Shows a form page where the user picks a date, and in the date-and-time style also a time, all
 * held in a shared FormPageDatePickerState. Tapping a date or time field sets the matching show
 * flag, which is handed to the dialogs below. Each dialog result goes back through setSelection,
 * and the part it did not change is taken from the current selection. Once the page enters
 * composition, an effect keeps the value within minDate and maxDate and then calls onAppear. The
 * bottom button runs submitAction.
 */
package fr.evralix.android.uicommons.forms.pages

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.forms.pages.subviews.FormDefaultHeaderView
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.applib.android.atZone
import fr.evralix.applib.android.onClick
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.DatePickerDialog
import fr.evralix.applib.jetpackcompose.ForegroundButtonContainer
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.TimePickerDialog
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.jetpackcompose.padding

import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

@Composable
fun FormPageDatePicker(state: FormPageDatePickerState) {
    Box(Modifier.fillMaxSize(), Alignment.BottomCenter) {
        // The first lambda is the scrolling content and the second is the button. The content pads
        // its bottom by the bottomPadding the container passes in.
        ForegroundButtonContainer(Modifier.fillMaxSize(), { bottomPadding: Dp ->
            Column(Modifier.verticalScroll(rememberScrollState()).padding(horizontal = defaultPadding, bottom = bottomPadding), verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top), horizontalAlignment = Alignment.CenterHorizontally) {
                // With a question, a header is shown with a 48dp gap below it. Without one, a
                // spacer of at least 30dp keeps the fields away from the top edge.
                state.question?.let { title ->
                    FormDefaultHeaderView(Modifier.padding(top = defaultPadding, bottom = 48.dp), type = state.imageType, question = title)
                } ?: run { Spacer(Modifier.heightIn(min = 30.dp)) }

                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The localized SHORT style follows the device's default locale, so the
                    // field's text and its order of day, month and year change with it.
                    val formatted = state.selectedDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT))
                    Text(
                        formatted,
                        Modifier
                            .onClick { state.showDatePicker.value = true }
                            .border(2.dp, state.accentColor, RoundedCornerShape(12.dp))
                            .sizeIn(minHeight = 48.dp)
                            .wrapContentHeight(Alignment.CenterVertically)
                            .padding(horizontal = 12.dp)
                            .weight(1f),
                        font = KwitFont.emphasizedImportantContent.font, color = state.accentColor, textAlign = TextAlign.Center, minimumScaleFactor = 0.5, maxLines = 1
                    )
                    // Both fields use weight(1f), so in this style they split the row width
                    // equally after the 10dp gap. Otherwise the date field takes the whole row.
                    if (state.style == FormPageDateStyle.dateAndTime) {
                        // HH gives a two-digit 24-hour value, so 9:05 pm shows as "21:05".
                        val formattedTime = state.selectedTime.localTime.format(DateTimeFormatter.ofPattern("HH:mm"))
                        Text(
                            formattedTime,
                            Modifier
                                .onClick { state.showTimePicker.value = true }
                                .border(2.dp, state.accentColor, RoundedCornerShape(12.dp))
                                .sizeIn(minHeight = 48.dp)
                                .wrapContentHeight(Alignment.CenterVertically)
                                .padding(horizontal = 12.dp)
                                .weight(1f),
                            font = KwitFont.emphasizedImportantContent.font, color = state.accentColor, textAlign = TextAlign.Center, minimumScaleFactor = 0.5, maxLines = 1
                        )
                    }
                }
            }
        }, {
            // When submitText is null, the localized continue label is used.
            KwitRoundedPlainButton(title = state.submitText ?: getLocalized(R.string.buttonContinue), modifier = Modifier.padding(bottom = 16.dp), backgroundColor = state.accentColor) { state.submitAction() }
        })
    }

    // The picker starts at the local date of state.value, turned into midnight UTC epoch millis,
    // which is the form the Material3 date picker state uses. Because the state is remembered,
    // this start value is read only on first composition. The years run from minDate's year to
    // maxDate's year, or to 2099 when there is no maxDate. A picked date keeps the time already
    // selected.
    DatePickerDialog(rememberDatePickerState(state.value.value.atZone().toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(), yearRange = state.minDate.atZone().year..(state.maxDate?.atZone()?.year ?: 2099)), state.showDatePicker) { datePickerResult ->
        state.setSelection(datePickerResult, state.selectedTime.localTime)
    }
    // The time picker starts at the selected hour and minute, with is24Hour set to false. A picked
    // time replaces only the time and keeps the selected date.
    TimePickerDialog(rememberTimePickerState(state.selectedTime.hour, state.selectedTime.minute, false), state.showTimePicker) { timePickerResult ->
        state.setSelection(state.selectedDate, timePickerResult.localTime)
    }

    // Clamp the initial value into the allowed date range
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once each time this composable enters composition, not on
        // every recomposition.
        if (state.value.value < state.minDate) state.value.value = state.minDate
        // A null maxDate leaves the upper end open.
        state.maxDate?.let { if (state.value.value > it) state.value.value = it }
        // onAppear is called only after both checks, so it sees the adjusted value.
        state.onAppear?.invoke()
    }
}
