package fr.evralix.applib

class ValidationException(@JvmField val source: KView) : Exception("Validation failed")

/** Fails a validation on [view]: throws a [ValidationException] whose source is the view. */
fun invalid(view: KView): Nothing = throw ValidationException(view)
fun KView.invalid(): Nothing = invalid(this)
