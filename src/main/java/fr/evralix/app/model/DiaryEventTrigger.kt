/*
 * Holds a member reference to DiaryEvent's trigger, usable as a getter function.
 */
package fr.evralix.app.model

import fr.evralix.model.DiaryEvent

internal val diaryEventTrigger = DiaryEvent::trigger
