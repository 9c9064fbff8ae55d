/*
 * Four date formatter styles, declared from SHORT through FULL.
 */
package fr.evralix.stdlib

enum class DateFormatterStyle {
    SHORT,
    MEDIUM,
    LONG,
    FULL,
}
