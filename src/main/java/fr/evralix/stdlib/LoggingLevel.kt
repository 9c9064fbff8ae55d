/*
 * Four logging levels, ordered as declared.
 */
package fr.evralix.stdlib

enum class LoggingLevel { FINE, DEBUG, INFO, ERROR }
