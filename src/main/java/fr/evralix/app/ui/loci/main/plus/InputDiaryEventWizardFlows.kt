/*
 * Two wizard flows chain pages through nested callbacks, each page's completion lambda opening the
 * next, and both end in showCongratsAndFinish with the chosen strategy, feeling, trigger and
 * detail.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.applib.Transitions
import fr.evralix.model.CopingStrategy
import fr.evralix.model.Feeling
import fr.evralix.stdlib.ZonedDateTime

/** Flows 1 (strategy → feeling → trigger) and 2 (feeling → trigger → strategy). */

private suspend fun InputDiaryEventWizard.runFlow1(strategy: CopingStrategy, intensity: Byte) {
   // The feeling page fades in for drinkWater and slides forward for every other strategy; its
   // second callback value is ignored.
   chooseStrategyDetail(strategy) { cardId, gum ->
      feelingPage.value.show(string(strategy, isPresent), defaultColor(strategy), false, false, if (strategy == CopingStrategy.drinkWater) Transitions.fadeIn else Transitions.sideBySideForward) { feeling, _, feelingDate ->
         triggerPage.value.show(string(strategy, isPresent), defaultColor(strategy)) { trigger ->
            showCongratsAndFinish(strategy, intensity, trigger, feeling, gum, cardId, feelingDate)
         }
      }
   }
}

/**
 * Although intensity is nullable, the finish step forces it non-null, so callers must pass a
 * value.
 */
private suspend fun InputDiaryEventWizard.runFlow2(feeling: Feeling, intensity: Byte?, date: ZonedDateTime?) {
   // The strategy is not yet known, so the trigger page uses the craving label and
   // defaultColor(null).
   triggerPage.value.show(s.actionCraving, defaultColor(null)) { trigger ->
      chooseStrategyPage.showWithoutIntensity(s.cravingStrategyPickerHeader) { strategy ->
         chooseStrategyDetail(strategy) { cardId, gum ->
            showCongratsAndFinish(strategy, intensity!!, trigger, feeling, gum, cardId, date)
         }
      }
   }
}
