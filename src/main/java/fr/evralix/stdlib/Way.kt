/*
 * Two-value direction enum, forward or backward, with no behaviour of its own.
 */
package fr.evralix.stdlib

enum class Way { forward, backward }
