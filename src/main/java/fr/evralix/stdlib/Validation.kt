/*
 * Collects error messages for a text input and the value parsed from it; a null parsed value
 * records invalidMsg at construction, and each check appends a message when its condition fails.
 * validator builds a function that parses the text, turns a parse exception into null, then runs
 * the given checks on the new Validation. isValid, valueOrNull and valueOrThrow read the outcome,
 * so all checks must run before them.
 */
package fr.evralix.stdlib

class Validation<T>(val text: String, val uncheckedValue: T, val invalidMsg: String) {
   val errors = mutableListOf<String>()

   init {
      if (uncheckedValue == null) errors += (invalidMsg)
   }

   val valueOrThrow: T
      get() =
         if (isValid) uncheckedValue else throw ValidationException(errors)

   val valueOrNull: T? get() = if (isValid) uncheckedValue else null
   val isValid: Boolean get() = errors.isEmpty()
   fun verify(test: Boolean, msg: () -> String) {
      if (test) Unit else errors += msg()
   }

   fun verify(test: Boolean, msg: String? = null) {
      // A null msg falls back to invalidMsg.
      if (test) Unit else errors += msg ?: invalidMsg
   }

   fun minLength(min: Int, msg: (Int) -> String) {
      if (text.length >= min) Unit else errors += msg(min)
   }

   fun minLength(min: Int, msg: String? = null): Unit =
      verify(text.length >= min, msg)

   fun maxLength(max: Int, msg: (Int) -> String) {
      if (text.length <= max) Unit else errors += msg(max)
   }

   fun maxLength(max: Int, msg: String? = null): Unit =
      verify(text.length <= max, msg)
}

fun Validation<Int>.minValue(min: Int, msg: (Int) -> String = { invalidMsg }) {
    // A null value also fails here, adding a second message after the one from construction.
    if (!(uncheckedValue != null && uncheckedValue >= min)) errors.add(msg(min))
}
fun Validation<Int>.maxValue(max: Int, msg: (Int) -> String) {
    if (!(uncheckedValue != null && uncheckedValue <= max)) errors.add(msg(max))
}
fun Validation<Float>.minValue(min: Float, msg: (Float) -> String = { invalidMsg }) {
    if (!(uncheckedValue != null && uncheckedValue >= min)) errors.add(msg(min))
}
fun Validation<Float>.maxValue(max: Float, msg: (Float) -> String = { invalidMsg }) {
    if (!(uncheckedValue != null && uncheckedValue <= max)) errors.add(msg(max))
}




fun <T> validator(invalidMsg: String, parse: (String) -> T, init: Validation<T>.() -> Unit): (String) -> Validation<T> = { text ->
    val value = try { parse(text) } catch (e:Throwable) { null }
    @Suppress("UNCHECKED_CAST")
    Validation(text, value as T, invalidMsg).apply { init() }
}
fun Validation<String>.validateEmail(badlyPlacesArobase:String?=null) {
    val i = text.indexOf('@')
    verify(i> 0 && i<=text.length-4, badlyPlacesArobase)
}
fun <T> Validable<T>.validateOrElse(orElse: (String) -> Unit): T? {
    val validated = validate()
    // Only the first error reaches orElse. errors is never empty here, since a null value always
    // records one at construction.
    return validated.valueOrNull ?: run { validated.errors.first().let(orElse); null }
}
fun validator(invalidMsg: String, init: Validation<String>.() -> Unit) = validator(invalidMsg, {it}, init)
