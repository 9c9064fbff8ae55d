/*
 * Declares a service typed by an input and an output schema, carrying only its path string.
 */
package fr.evralix.stdlib.firebase

class FirebaseRestService<I: FirSchema, O: FirSchema>(val path: String)
