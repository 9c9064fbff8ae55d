/*
 * An exception with only a message, passed to assertionFailed when a link reaches
 * SpannedStringListener.
 */
package fr.evralix.applib.jetpackcompose

class MarkdownException(message: String): Exception(message)
