package fr.evralix.stdlib

class Validation<T>(val text: String, val uncheckedValue: T, val invalidMsg: String) {
   val errors = mutableListOf<String>()

   init {
      // A null value is always an error, so a null value is never valid.
      if (uncheckedValue == null) errors += (invalidMsg)
   }

   val valueOrThrow: T
      get() =
         if (isValid) uncheckedValue else throw ValidationException(errors)

   val valueOrNull: T? get() = if (isValid) uncheckedValue else null
   val isValid: Boolean get() = errors.isEmpty()
   /**
    * Errors accumulate across calls. The result is valid only if every check passed.
    */
   fun verify(test: Boolean, msg: () -> String) {
      if (test) Unit else errors += msg()
   }

   fun verify(test: Boolean, msg: String? = null) {
      if (test) Unit else errors += msg ?: invalidMsg
   }

   /**
    * Length is measured on text in UTF-16 chars, not on uncheckedValue.
    */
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
