/*
 * Builds the same callback as the past-event flow: the trigger page is shown, and its reply builds
 * an event whose last field is null.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.model.DiaryEvent
import fr.evralix.model.Feeling
import fr.evralix.model.Trigger
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.ZonedDateTime

// Asks for the trigger, then records the event; without a time the event is dated now
internal fun InputDiaryEventWizard.runOldSchoolFlow(type: DiaryEvent.Type): suspend (Feeling, Byte?, ZonedDateTime?) -> Unit =
  { feeling: Feeling, intensity: Byte?, time: ZonedDateTime? ->
    val triggerPage = triggerPage.value
    val actionString = getActionString(type)
    val actionColor = t.colorsFor(type).color
    triggerPage.show(actionString, actionColor) { trigger: Trigger? ->
      val event = DiaryEvent(
        time?.instant ?: Instant.now(),
        type,
        intensity,
        trigger,
        feeling,
        null
      )
      // A missing time becomes Instant.now() as read when the trigger is picked, not when the
      // callback began, so time spent on the page moves the stamp.
      model.diaryEventAdded(event)
      // Runs only once the model holds the event.
      then()
    }
  }
