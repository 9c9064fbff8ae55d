/*
 * Holds the allowed ID length range, five to thirteen inclusive.
 */
package fr.evralix.model

object GsmcModel {
  @JvmField
  val idLengthRange = IntRange(5, 13)
}
