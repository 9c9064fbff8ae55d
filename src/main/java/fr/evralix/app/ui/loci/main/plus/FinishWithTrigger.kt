/*
 * Forwards every collected entry value, unchanged and in the same order, to the wizard's
 * showCongratsAndFinish; config and card id may be null.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.model.CopingStrategy
import fr.evralix.model.Feeling
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.Trigger
import fr.evralix.stdlib.ZonedDateTime

private suspend fun InputDiaryEventWizard.finishWithTrigger(
    strategy: CopingStrategy,
    intensity: Byte,
    trigger: Trigger,
    feeling: Feeling,
    config: SubstituteConfig?,
    cardId: Int?,
    time: ZonedDateTime,
) {
    showCongratsAndFinish(strategy, intensity, trigger, feeling, config, cardId, time)
}
