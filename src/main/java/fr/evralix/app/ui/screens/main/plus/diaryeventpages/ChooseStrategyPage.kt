/*
 * Lets the user pick a coping strategy, either for a craving happening now (pastEventType is null)
 * or for a past diary event. The title colour and text and the subtitle all switch on that null
 * check. The grid's strategy list is rebuilt inside an observe block: some strategies appear only
 * for a current craving, and the gum, vape and lozenge cards appear only when the model allows
 * that replacement type. Tapping a card completes the wizard with its strategy.
 */
package fr.evralix.app.ui.screens.main.plus.diaryeventpages

import fr.evralix.app.i18n.actionString
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.string
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.CardGrid
import fr.evralix.app.ui.screens.main.plus.PlusStyleWizardPage
import fr.evralix.app.ui.views.CellCard
import fr.evralix.applib.views.Scrollable
import fr.evralix.model.CopingStrategy
import fr.evralix.model.DiaryEvent
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.stdlib.cached
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Const
import fr.evralix.stdlib.obs.observe

class ChooseStrategyPage(session: UiUserSession, private val pastEventType: DiaryEvent.Type?) : PlusStyleWizardPage<CopingStrategy>(session) {
  init {
    setTitle({ c.inputEventColorFor(pastEventType) }, { pastEventType?.actionString ?: getLocalized(R.string.cravingStrategyPickerHeader) })
    setSubtitle { getLocalized(if (pastEventType == null) R.string.cravingStrategyPicker else R.string.cravingStrategyPickerPast) }
  }

  /**
   * The label is picked with a flag that is true only for a current craving, so past events get
   * the other wording.
   */
  private val cachedCards: (CopingStrategy) -> CellCard = cached { strategy -> CellCard(deps, { c.get(strategy) }, { string(strategy, pastEventType == null) }, Const(images.get(strategy).tinted(Color.white))) { then(strategy) } }

  override val content: Scrollable = vf.scrollable(CardGrid(deps, observe {
    // The order is fixed and excluded entries become null; for a past event with only gum allowed,
    // the grid shows resist, drinkWater and gum.
    val strategys: List<CopingStrategy?> = listOf(CopingStrategy.resist,
      CopingStrategy.motivation.takeIf { pastEventType == null }, CopingStrategy.breathingExercise.takeIf { pastEventType == null }, CopingStrategy.drinkWater,
      CopingStrategy.actConsciously.takeIf { pastEventType == null }, CopingStrategy.gum.takeIf { model.canUseNrt(SubstituteTypeClass.gumTC) }, CopingStrategy.vape.takeIf { model.canUseNrt(SubstituteTypeClass.vapeTC) },
      CopingStrategy.smoke.takeIf { pastEventType == null },
      CopingStrategy.lozenge.takeIf { model.canUseNrt(SubstituteTypeClass.lozengeTC) },
    )
    strategys.filterNotNull().map { cachedCards(it) }
  }))
}
