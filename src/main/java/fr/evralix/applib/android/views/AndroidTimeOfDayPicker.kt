/*
 * Shows a time picker dialog and suspends until it closes, returning the picked time or null if it
 * closed without one being set. The set callback only records the choice in result; the dismiss
 * listener is what resumes the coroutine. Cancelling the coroutine dismisses the dialog. With a
 * range, the wheel is clamped while it turns and the returned value is clamped again.
 */
package fr.evralix.applib.android.views

import android.app.TimePickerDialog
import android.text.format.DateFormat
import android.widget.TimePicker
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.stdlib.TimeOfDay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class AndroidTimeOfDayPicker(private val display: AndroidDisplay) {
	suspend fun show(range: TimeOfDay.Range?, initial: TimeOfDay): TimeOfDay? = suspendCancellableCoroutine { cont ->
		var result: TimeOfDay? = null
		val dialog = object: TimePickerDialog(
			display.activity,
			{ _, hour, minute -> result = TimeOfDay(hour, minute, 0) },
			initial.hour.asInt, initial.minute.asInt,
			DateFormat.is24HourFormat(display.activity),
		) {
			// Keep the displayed time within the allowed range
			override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {
				val original = TimeOfDay(hourOfDay, minute, 0)
				// For example, with a range of 08:00 to 18:00, turning to 19:30 snaps the display
				// back to 18:00.
				val coerced = when {
					range != null && original < range.from -> range.from
					range != null && original > range.to -> range.to
					else -> original
				}
				updateTime(coerced.hour.asInt, coerced.minute.asInt)
			}
		}
		dialog.setOnDismissListener {
			// A dismiss caused by invokeOnCancellation finds the continuation no longer active, so
			// it is not resumed a second time.
			if (cont.isActive) {
				cont.resume(result?.let { if (range != null) it.coerceIn(range) else it })
			}
		}
		cont.invokeOnCancellation { dialog.dismiss() }
		dialog.show()
	}
}
