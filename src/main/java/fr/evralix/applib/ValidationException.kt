package fr.evralix.applib

class ValidationException(@JvmField val source: KView) : Exception("Validation failed")

/** Fails a validation on this view, as [invalid] does. */
fun KView.invalid(): Nothing = invalid(this)
