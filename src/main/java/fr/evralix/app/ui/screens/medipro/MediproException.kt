/*
 * Exception that keeps its message plus an optional mediproMessage, which defaults to the same
 * text.
 */
package fr.evralix.app.ui.screens.medipro

class MediproException(message: String, val mediproMessage: String? = message) : Exception(message)
