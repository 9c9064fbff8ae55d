/*
 * Lists the kinds of text input that a field can be set to accept.
 */
package fr.evralix.applib.views

enum class InputType { Text, TextWithSuggestions, Integer, Decimal, Email, Password, PhoneNumber }
