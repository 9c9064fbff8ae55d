/*
 * Event type identifiers for database reference triggers (create, delete, update, write), given as
 * full provider path strings.
 */
package fr.evralix.stdlib.fir

object FirEventType {
  const val refCreate = "providers/google.firebase.database/eventTypes/ref.create"
  const val refDelete = "providers/google.firebase.database/eventTypes/ref.delete"
  const val refUpdate = "providers/google.firebase.database/eventTypes/ref.update"
  const val refWrite = "providers/google.firebase.database/eventTypes/ref.write"
}
