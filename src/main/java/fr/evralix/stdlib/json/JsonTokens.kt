/*
 * Defines the integer token codes used by JsonTokenIterator; NONE stands before any read, and EOF
 * marks the end of input.
 */
package fr.evralix.stdlib.json

/**
 * Types of JSON tokens.
 */
object JsonTokens {
  const val NONE = 0
  const val EOF = -1
  const val START_OBJECT = 1
  const val END_OBJECT = 2
  const val START_ARRAY = 3
  const val END_ARRAY = 4
  const val VALUE_STRING = 5
  const val VALUE_BOOLEAN = 6
  const val VALUE_NULL = 7
  const val VALUE_LONG = 8
  const val VALUE_DOUBLE = 9
}
