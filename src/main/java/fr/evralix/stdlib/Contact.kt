/*
 * Value type that holds an email and a name and is compared on both.
 */
package fr.evralix.stdlib

data class Contact(val email: String, val name: String)
