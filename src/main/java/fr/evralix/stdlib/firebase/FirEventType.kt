/*
 * Holds event type identifiers for reference update, create, delete and write as const strings,
 * usable in annotations and compile-time expressions.
 */
package fr.evralix.stdlib.firebase

object FirEventType {
    const val refUpdate = "providers/google.firebase.database/eventTypes/ref.update"
    const val refCreate = "providers/google.firebase.database/eventTypes/ref.create"
    const val refDelete = "providers/google.firebase.database/eventTypes/ref.delete"
    const val refWrite = "providers/google.firebase.database/eventTypes/ref.write"
}
