/*
 * Chooses which strategy cards the choose-strategy page offers and maps each one through the
 * page's card cache, so repeated calls reuse the same card instances.
 */
package fr.evralix.app.ui.loci.main.plus

import fr.evralix.app.ui.views.KwitCard
import fr.evralix.model.CopingStrategy
import fr.evralix.model.SubstituteType

@Suppress("UNCHECKED_CAST")
class CardsBuilder(
    private val page: InputDiaryEventWizard.ChooseStrategyPage,
) : () -> List<KwitCard> {

    /**
     * resist, drinkWater and motivation are always listed. gum and vape appear only with active
     * configs, and smoke only when pastEventType is null. The list keeps this order.
     */
    override fun invoke() = listOfNotNull(
        CopingStrategy.resist,
        CopingStrategy.gum.takeUnless { page.wizard.model.activeConfigs[SubstituteType.gum]().isEmpty() },
        CopingStrategy.vape.takeUnless { page.wizard.model.activeVapeConfigs.isEmpty() },
        CopingStrategy.drinkWater,
        CopingStrategy.motivation,
        CopingStrategy.smoke.takeIf { page.wizard.pastEventType == null },
    ).map(page.cachedCards) as List<KwitCard>
}
