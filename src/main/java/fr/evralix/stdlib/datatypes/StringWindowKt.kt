/*
 * Returns the receiver for the full range, narrows an existing window, or wraps the receiver in a
 * new one.
 */
@file:JvmName("StringWindowKt")

package fr.evralix.stdlib.datatypes

fun CharSequence.window(from: Int = 0, until: Int = length) = if (from == 0 && until == length) this else if (this is StringWindow) subwindow(from, until) else StringWindow(this, from, until)
