/*
 * Lets a type produce a Validation of its own value.
 */
package fr.evralix.stdlib

interface Validable<T> {
   fun validate(): Validation<T>
}
