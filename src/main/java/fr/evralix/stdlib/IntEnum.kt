/*
 * Lets a type expose an integer raw value through rawValue.
 */
package fr.evralix.stdlib

interface IntEnum { val rawValue: Int }
