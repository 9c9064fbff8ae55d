/*
 * Hands the motivation card id of the given page to the continuation, with null for the substitute
 * config.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.app.ui.screens.main.plus.diaryeventpages.ReadMotivationCardPage
import fr.evralix.model.SubstituteConfig

private suspend fun chooseStrategyDetailWithMotivationCard(index: Int, page: ReadMotivationCardPage, then: suspend (motivationCardId: Int?, config: SubstituteConfig?) -> Unit) {
    then(page.motivationCard.id, null)
}
