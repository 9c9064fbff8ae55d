@file:JvmName("KwitFirPathsKt")

package fr.evralix.model.fir

import fr.evralix.model.DiaryEvent
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.fir.Div
import fr.evralix.stdlib.fir.FirebaseSetters

/**
 * Exhaustive when: a new Type constant won't compile until it gets a segment.
 */
fun DiaryEvent.Type.getFirPath() = when (this) {
	DiaryEvent.Type.cigarette -> "cigarettes"
	DiaryEvent.Type.craving -> "cravings"
}

/** Appends the instant's epoch milliseconds as a path segment. */
inline infix fun <U, T: Div<U>> T.div(instant: Instant): U = div(instant.epochMs.toString())

/** Appends the enum constant's name as a path segment. */
inline infix fun <U, T: Div<U>> T.div(e: Enum<*>): U = div(e.name)

inline infix fun FirebaseSetters.remAssign(value: Enum<*>?) = remAssign(value?.name)
/**
 * Null stays null; otherwise stores epoch milliseconds, matching path segments.
 */
inline infix fun FirebaseSetters.remAssign(value: Instant?) = remAssign(value?.epochMs?.toString())
