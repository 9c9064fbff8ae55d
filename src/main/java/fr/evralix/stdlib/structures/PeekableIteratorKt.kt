/*
 * Wraps an iterator for peeking, and returns it unchanged when it is already peekable so that a
 * buffered element is kept.
 */
@file:JvmName("PeekableIteratorKt")

package fr.evralix.stdlib.structures

fun <T> Iterator<T>.peekable() : PeekableIterator<T> =
   if (this is PeekableIterator) this else PeekableIterator(this)
