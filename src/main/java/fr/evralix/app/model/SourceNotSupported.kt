/*
 * Exception with no message or cause, so only its type conveys meaning.
 */
package fr.evralix.app.model

class SourceNotSupported : Exception()
