/*
 * Wraps an ordered sequence of string keys given as varargs.
 */
package fr.evralix.applib

class KeyPath(vararg val keys: String)
