/*
 * Suspends until the platform date picker dialog is dismissed, then returns the date the user set,
 * or null if no date was set.
 */
package fr.evralix.applib.android.views

import android.app.DatePickerDialog
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.TimeZone
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class AndroidLocalDatePickerDialog(private val display: AndroidDisplay) {
    suspend fun show(range: LocalDate.Range?, initial: LocalDate, zone: TimeZone): LocalDate? = suspendCancellableCoroutine { cont ->
        var date: LocalDate? = null
        // The platform picker counts months from zero, so month 2 in the callback becomes month 3
        // in LocalDate, and the initial month is shifted down by one.
        val dialog = DatePickerDialog(display.activity, { _, year, month, dayOfMonth ->
            date = LocalDate.of(year, month + 1, dayOfMonth)
        }, initial.year.asInt, initial.month.asInt - 1, initial.day.asInt)
        // Dismissal follows both a set and a cancel. The isActive check stops a coroutine that has
        // already been cancelled from being resumed.
        dialog.setOnDismissListener {
            if (cont.isActive)
                cont.resume(date)
        }
        // An inverted range is ignored; otherwise each bound is midnight of that day in the given
        // zone, in epoch milliseconds.
        if (range != null && range.from <= range.to) {
            dialog.datePicker.minDate = range.from.at(0, 0, 0).atZone(zone).epochMs
            dialog.datePicker.maxDate = range.to.at(0, 0, 0).atZone(zone).epochMs
        }
        dialog.show()
    }
}
