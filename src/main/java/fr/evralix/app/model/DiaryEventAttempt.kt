/*
 * Holds a member reference to DiaryEvent's attempt, usable as a getter function.
 */
package fr.evralix.app.model

import fr.evralix.model.DiaryEvent

internal val diaryEventAttempt = DiaryEvent::attempt
