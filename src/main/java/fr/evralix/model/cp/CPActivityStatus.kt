/*
 * Lifecycle states an activity can be in, from locked to completed.
 */
package fr.evralix.model.cp

enum class CPActivityStatus { locked, available, inProgress, completed }
