/*
 * Picker styles: a date alone, or a date with time.
 */
package fr.evralix.android.uicommons.forms.pages

enum class FormPageDateStyle {
    date, dateAndTime
}
