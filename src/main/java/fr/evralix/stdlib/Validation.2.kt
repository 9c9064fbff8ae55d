package fr.evralix.stdlib

fun Validation<Int>.minValue(min: Int, msg: (Int) -> String = { invalidMsg }) {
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




/**
 * Any exception from parse leaves the value null, so every range check then records its message.
 */
fun <T> validator(invalidMsg: String, parse: (String) -> T, init: Validation<T>.() -> Unit): (String) -> Validation<T> = { text ->
    val value = try { parse(text) } catch (e:Throwable) { null }
    Validation(text, value, invalidMsg).apply { init() }
}
fun Validation<String>.validateEmail(badlyPlacesArobase:String?=null) {
    val i = text.indexOf('@')
    // Requires '@' past the first character with at least three characters after it; a missing '@'
    // gives -1 and fails.
    verify(i> 0 && i<=text.length-4, badlyPlacesArobase)
}
fun <T> Validable<T>.validateOrElse(orElse: (String) -> Unit): T? {
    val validated = validate()
    return validated.valueOrNull ?: run { validated.errors.first().let(orElse); null }
}
fun validator(invalidMsg: String, init: Validation<String>.() -> Unit) = validator(invalidMsg, {it}, init)
