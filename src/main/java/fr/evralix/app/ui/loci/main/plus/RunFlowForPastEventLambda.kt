/*
 * Returns a suspend callback that shows the trigger page, labelled and colored by event type, and
 * records a DiaryEvent once the page reports a trigger, which may be null.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.model.DiaryEvent
import fr.evralix.model.Feeling
import fr.evralix.model.Trigger
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.ZonedDateTime

// Asks for the trigger of a past event, then records the event
internal fun InputDiaryEventWizard.runFlowForPastEvent(type: DiaryEvent.Type): suspend (Feeling, Byte?, ZonedDateTime?) -> Unit =
  { feeling: Feeling, intensity: Byte?, time: ZonedDateTime? ->
    val triggerPage = triggerPage.value
    val actionString = getActionString(type)
    val actionColor = t.colorsFor(type).color
    triggerPage.show(actionString, actionColor) { trigger: Trigger? ->
      model.diaryEventAdded(DiaryEvent(time?.instant ?: Instant.now(), type, intensity, trigger, feeling, null))
      // Called only after the event has been handed to the model, from inside the page's callback.
      then()
    }
  }
