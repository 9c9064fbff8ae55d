/*
 * Builds the card for a coping strategy the first time it is requested and returns that same
 * instance afterwards. Cards are kept in a map shared with the caller.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.app.ui.views.KwitCard
import fr.evralix.model.CopingStrategy
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Var

class CachedStrategyCard(
    private val map: MutableMap<Any?, Any?>,
    private val page: InputDiaryEventWizard.ChooseStrategyPage,
) : (Any?) -> Any? {

    override fun invoke(key: Any?): Any? =
        map[key] ?: let {
            // Any key that is not a CopingStrategy throws ClassCastException here.
            val strat = key as CopingStrategy
            val e = KwitCard(page.wizard.deps, StrategyColors(page, strat), StrategyTitle(page, strat), Var(page.wizard.t.imageFor(strat).tinted(Color.white)), click = StrategyClick(page, strat))
            map.put(key, e)
            e
        }
}
