/*
 * Completes a past-event entry by event type: a cigarette is recorded directly as the smoke
 * strategy, a craving first asks for the coping strategy and its details, and other types do
 * nothing.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Feeling
import fr.evralix.model.Trigger
import fr.evralix.stdlib.ZonedDateTime

internal suspend fun InputDiaryEventWizard.runFlowForPastEventStep(
    trigger: Trigger,
    type: DiaryEvent.Type,
    intensity: Byte?,
    feeling: Feeling,
    date: ZonedDateTime?
) {
    when (type) {
        // Callers must supply intensity for cigarettes; the !! throws on null.
        DiaryEvent.Type.cigarette -> showCongratsAndFinish(CopingStrategy.smoke, intensity!!, trigger, feeling, null, null, date)
        DiaryEvent.Type.craving -> chooseStrategyPage.showWithoutIntensity(getActionString(type)) { coping ->
            chooseStrategyDetail(coping) { nicotineAmount, substituteConfig ->
                showCongratsAndFinish(coping, intensity!!, trigger, feeling, substituteConfig, nicotineAmount, date)
            }
        }
        else -> {}
    }
}
