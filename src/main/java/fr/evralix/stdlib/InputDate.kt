/*
 * Holds a ZonedDateTime that may be null, with data-class equality.
 */
package fr.evralix.stdlib

data class InputDate(val date: ZonedDateTime?)
