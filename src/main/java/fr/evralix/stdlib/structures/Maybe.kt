/*
 * Optional value where Some can wrap null, unlike a plain nullable; valueOrNull reads either case.
 */
package fr.evralix.stdlib.structures

sealed class Maybe<T> {
   abstract val valueOrNull: T?
   data class Some<T>(val value: T) : Maybe<T>() {
      override val valueOrNull get() = value
   }
   object None: Maybe<Nothing>() {
      override val valueOrNull get() = null
   }
}
