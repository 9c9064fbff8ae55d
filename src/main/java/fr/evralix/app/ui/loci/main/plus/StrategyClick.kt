/*
 * Click handler for one strategy card: run in a coroutine, it passes its strategy to the page's
 * onCardClicked and ignores the scope.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.model.CopingStrategy

import kotlinx.coroutines.CoroutineScope

class StrategyClick(
    private val page: InputDiaryEventWizard.ChooseStrategyPage,
    private val strategy: CopingStrategy,
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        page.onCardClicked(strategy)
    }
}
