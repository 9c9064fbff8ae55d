/*
 * Chains feeling, trigger and strategy-detail pages through nested callbacks, handing all
 * collected values to showCongratsAndFinish.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.model.CopingStrategy

internal suspend fun InputDiaryEventWizard.runFlow3Step(strategy: CopingStrategy, intensity: Byte) {
    // The middle callback value is discarded; the date is forwarded to the final step.
    feelingPage.show(string(strategy, isPresent), defaultColor(strategy), false) { feeling, _, date ->
        triggerPage.show(string(strategy, isPresent), defaultColor(strategy)) { trigger ->
            chooseStrategyDetail(strategy) { nicotineAmount, substituteConfig ->
                showCongratsAndFinish(strategy, intensity, trigger, feeling, substituteConfig, nicotineAmount, date)
            }
        }
    }
}
