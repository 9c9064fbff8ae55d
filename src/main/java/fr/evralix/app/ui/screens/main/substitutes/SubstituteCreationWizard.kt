/*
 * Collects a nicotine substitute's settings (dosage, volume in ml, quantity, price, patch
 * duration, name) through a chain of keyboard wizard pages, then builds a SubstituteConfig and
 * passes it to the editor as added or updated. A public entry point picks a per-type flow through
 * the two dispatch overloads. Each flow sets the progress wizard's page count, then nests the
 * pages' show callbacks so every answer stays in scope until makeConfig runs in the innermost one.
 * The existing field, set only by showForUpdate, seeds the keyboard pages' initial values and
 * keeps the id, creation date and disabled flag when the config is rebuilt.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.ui.screens.NRTFeedbackScreen
import fr.evralix.app.SuggestionPageId
import fr.evralix.app.i18n.inputConfig
import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.onboarding.BaseOBPage
import fr.evralix.app.ui.screens.onboarding.KeyboardWizardOBPage
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.Text
import fr.evralix.applib.invalid
import fr.evralix.model.Dosage
import fr.evralix.model.DosageUnit
import fr.evralix.model.SubstituteConfig
import fr.evralix.model.SubstituteType
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.model.VapeType
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Named
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.constant1
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.nextId
import fr.evralix.stdlib.returnFirst
import fr.evralix.stdlib.threadLocalRandom
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.Currency
import fr.evralix.stdlib.datatypes.Money

/**
 * The constructor's typeClass only sets the progress wizard's colour; the flow shown is chosen by
 * the argument of showForCreation or by the updated config's type.
 */
class SubstituteCreationWizard(session: UiUserSession, typeClass: SubstituteTypeClass): KwitBaseSessionShortcuts(session) {
   val wizard = ProgressWizard(deps, c[typeClass].color)
   /**
    * Null while creating. showForUpdate sets it before any page is built, and this order matters
    * because the page builders and the lazy patchDurationPage read it when they are created.
    */
   private var existing: SubstituteConfig? = null
   /**
    * Entry point for a new config: shows the flow for the class, then registers the result with
    * the editor before handing it to then.
    */
   suspend fun showForCreation(typeClass: SubstituteTypeClass, then: suspend (SubstituteConfig) -> Unit) {
      dispatch(typeClass) { config: SubstituteConfig ->
         val hasOtherConfigs = model.activeConfigs.values.any { it.get().isNotEmpty() }
         // No active substitute yet: relock the nicotine goals and show the NRT feedback first
         if (!hasOtherConfigs) {
            editor.relockNicotineGoals()
            NRTFeedbackScreen(session).show()
         }
         // Called only after the check above, so the new config does not count towards
         // hasOtherConfigs.
         editor.substituteConfigAdded(config)
         then(config)
      }
   }
   suspend fun showForUpdate(existing: SubstituteConfig, then: suspend (SubstituteConfig) -> Unit) {
      this.existing = existing
      // Dispatches on the stored SubstituteType, so a vape config goes straight to its pod or
      // liquid pages without the vape type page.
      dispatch(existing.type) { config: SubstituteConfig ->
         editor.substituteConfigUpdated(config)
         then(config)
      }
   }
   private suspend fun showForVape(then: suspend (SubstituteConfig) -> Unit) {
      // Six pages: the vape type choice plus the five of the pod flow. showPod and showLiquid
      // reset pageCount from pageIndex once the choice is made.
      wizard.pageCount = 6
      vapeTypePage.show { vapeType -> dispatch(vapeType.substituteType, then) }
   }
   /**
    * Maps a concrete type to its flow; pod and liquid arrive here either from an update or from
    * the vape type page.
    */
   private suspend fun dispatch(type: SubstituteType, then: suspend (SubstituteConfig) -> Unit) {
      when (type) {
         SubstituteType.liquid -> showLiquid(then)
         SubstituteType.pod -> showPod(then)
         SubstituteType.patch -> showPatch(then)
         SubstituteType.gum -> showGum(then)
         SubstituteType.lozenge -> showLozenge(then)
      }
   }
   /**
    * Maps a type class to its flow; only vapeTC needs an extra question to learn which concrete
    * type it is.
    */
   private suspend fun dispatch(type: SubstituteTypeClass, then: suspend (SubstituteConfig) -> Unit) {
      when (type) {
         SubstituteTypeClass.vapeTC -> showForVape(then)
         SubstituteTypeClass.patchTC -> showPatch(then)
         SubstituteTypeClass.gumTC -> showGum(then)
         SubstituteTypeClass.lozengeTC -> showLozenge(then)
      }
   }
   /**
    * The initial value is the existing dosage amount and unit, or no amount with the first entry
    * of units, so the order of units picks the default unit. minValue goes to the dosageAmount
    * validator, and amounts show up to three decimals. Suggestions, when given, pair an optional
    * page id with a list of values chosen per unit.
    */
   private fun dosagePage(question: String, units: List<DosageUnit>, minValue: Float, suggestions: Pair<SuggestionPageId?, (DosageUnit) -> List<Float>>? = null) = KeyboardWizardOBPage(
      wizard,
      question,
      (existing?.dosage?.let { it.amount to it.unit } ?: (null to units.first())),
      app.validation.dosageAmount(minValue),
      { amount: Float, _: DosageUnit -> amount.formatted(maxFractionDigits = 3) }, KeyboardWizardOBPage.numberWidth,
      units.map { Named(it.uiName, it) },
      suggestions,
   )
   /**
    * Asks for an integer count. The suggestion list does not vary with the unit, so constant1
    * fills the per-unit suggestion slot with the fixed list.
    */
   fun quantityPage(question: String, suggestions: Pair<SuggestionPageId?, List<Int>>) = KeyboardWizardOBPage(
      wizard,
      question,
      (existing?.quantity to Unit),
      app.validation.nrtQuantity,
      { result: Int, _: Unit -> result.formatted() }, KeyboardWizardOBPage.numberWidth,
      suggestions = suggestions.first to constant1(suggestions.second),
   )
   /**
    * Volume page with a single ml unit that shows two decimals. minValue goes to the contenance
    * validator: 0.1 for pods and 1 for liquid bottles.
    */
   private fun contenancePage(question: String, suggestions: Pair<SuggestionPageId?, List<Float>>, minValue: Float) = KeyboardWizardOBPage(
      wizard,
      question,
      (existing?.contenance to Unit),
      app.validation.nrtContenance(minValue),
      { result: Float, _: Unit -> result.formatted(maxFractionDigits = 2) }, KeyboardWizardOBPage.numberWidth,
      listOf(Named("ml", Unit)),
      suggestions.first to constant1(suggestions.second),
   )
   /**
    * Price page in the model's currency; the !! on model.currency requires a currency to be set
    * before the page is built. Values are displayed as Money with cents and no symbol, and the
    * currency appears separately as the only unit choice.
    */
   fun costPage(question: String) = KeyboardWizardOBPage(
      wizard,
      question,
      (existing?.cost to model.currency),
      app.validation.amount,
      { result: Amount, currency: Currency -> Money(result, currency.iso4217Code).formatted(cents = true, symbol = false) }, KeyboardWizardOBPage.numberWidth,
      model.currency!!.let { currency -> listOf(Named(currency.formatted(), currency)) },
   )
   // Defaults to the first of "name", "name 1" … "name 1000" not already used by a config
   fun displayNamePage(defaultName: String): KeyboardWizardOBPage<String, Unit> = KeyboardWizardOBPage(
      wizard,
      getLocalized(R.string.inputConfigName),
      (existing?.displayName ?: (sequenceOf(defaultName) + (1..1000).asSequence().map { "$defaultName ${(it)}" }).firstOrNull { m -> model.substituteConfigs.values.all { it.displayName != m } }) to Unit,
      app.validation.nrtName,
      returnFirst())
   /**
    * Gum flow, four pages: dosage in mg with 0.1 as minimum, quantity, price and name. With
    * configs already named "gum" and "gum 1", the name page proposes "gum 2".
    */
   private suspend fun showGum(then: suspend (SubstituteConfig) -> Unit) {
      wizard.pageCount = 4
      dosagePage(
         getLocalized(R.string.inputConfigDosageGum),
         listOf(DosageUnit.mg),
         0.1F,
         suggestions = SuggestionPageId.nrtGumDosage to { it: DosageUnit -> listOf(1F, 2F, 4F) },
      ).show { (dosageAmount, dosageUnit) ->
         quantityPage(
            getLocalized(R.string.inputConfigQuantityGum),
            SuggestionPageId.nrtGumQuantity to listOf(96, 105, 210)
         ).show { (quantity) ->
            costPage(
               getLocalized(R.string.inputConfigPrice)
            ).show { (cost) ->
               displayNamePage(SubstituteType.gum.name).show { (displayName) ->
                  then(makeConfig(SubstituteType.gum, dosageAmount, dosageUnit, quantity = quantity, cost = cost, name = displayName))
               }
            }
         }
      }
   }
   /**
    * Same four pages as gum, with a 0.5 mg minimum. The null page ids leave these suggestions
    * without a SuggestionPageId.
    */
   private suspend fun showLozenge(then: suspend (SubstituteConfig) -> Unit) {
      wizard.pageCount = 4
      dosagePage(
         getLocalized(R.string.inputConfigDosageLozenge),
         listOf(DosageUnit.mg),
         0.5F,
         suggestions = null to { it: DosageUnit -> listOf(1.5F, 2.5F) },
      ).show { (dosageAmount, dosageUnit) ->
         quantityPage(
            getLocalized(R.string.inputConfigQuantityLozenge),
            null to listOf(36, 96)
         ).show { (quantity) ->
            costPage(
               getLocalized(R.string.inputConfigPrice)
            ).show { (cost) ->
               displayNamePage(SubstituteType.lozenge.name).show { (displayName) ->
                  then(makeConfig(SubstituteType.lozenge, dosageAmount, dosageUnit, quantity = quantity, cost = cost, name = displayName))
               }
            }
         }
      }
   }
   /**
    * Lazy, so it is built once per wizard on first use and reads existing at that moment; the
    * count of the stored duration becomes the initial Int.
    */
   val patchDurationPage: KeyboardWizardOBPage<Int, Unit> by lazy {
      KeyboardWizardOBPage(
         wizard,
         getLocalized(R.string.inputConfigDurationPatch),
         existing?.duration?.count?.toInt() to Unit,
         app.validation.patchDuration,
         { result: Int, _: Unit -> result.formatted() }, KeyboardWizardOBPage.numberWidth,
         listOf(Named(getLocalized(R.string.commonHoursShort), Unit)),
         suggestions = SuggestionPageId.nrtPatchDuration to { _: Unit -> listOf(16, 24) },
      )
   }
   /**
    * Patch flow, five pages. The duration page sits between price and name, and its hour count
    * becomes durationHours.
    */
   private suspend fun showPatch(then: suspend (SubstituteConfig) -> Unit) {
      wizard.pageCount = 5
      dosagePage(
         getLocalized(R.string.inputConfigDosagePatch),
         listOf(DosageUnit.mg),
         0.1F,
         suggestions = SuggestionPageId.nrtPatchDosage to constant1(listOf(7F, 14F, 21F)),
      ).show { (dosageAmount, dosageUnit) ->
         quantityPage(
            getLocalized(R.string.inputConfigQuantityPatch),
            SuggestionPageId.nrtPatchQuantity to listOf(7, 28),
         ).show { (quantity) ->
            costPage(
               getLocalized(R.string.inputConfigPrice)
            ).show { (cost) ->
               patchDurationPage.show { (duration) ->
                  displayNamePage(SubstituteType.patch.name).show { (displayName) ->
                     then(makeConfig(SubstituteType.patch, dosageAmount, dosageUnit, quantity = quantity, cost = cost, name = displayName, durationHours = duration))
                  }
               }
            }
         }
      }
   }
   private suspend fun showPod(then: suspend (SubstituteConfig) -> Unit) {
      // Offset from pageIndex rather than fixed as in the gum, lozenge and patch flows. Five pages
      // follow: dosage, contenance, quantity, price and name.
      wizard.pageCount = wizard.pageIndex + 6
      // In the US region percent is listed first, elsewhere mg/ml, and the first unit is the
      // default for a new config.
      dosagePage(
         getLocalized(R.string.inputConfigDosagePodVape),
         if (locale.regionString == "US") listOf(DosageUnit.prct, DosageUnit.mgml) else listOf(DosageUnit.mgml, DosageUnit.prct),
         0F,
         suggestions = SuggestionPageId.nrtVapePodDosage to { it: DosageUnit ->
            if (it == DosageUnit.mgml) {
               // Suggestions follow the unit picked: 9 or 18 for mg/ml, and the list below for any
               // other unit, which is percent here.
               listOf(9F, 18F)
            } else {
               listOf(1.7F, 3F, 5F)
            }
         },
      ).show { (dosageAmount, vapeDosageUnit) ->
         contenancePage(
            getLocalized(R.string.inputConfigContenancePodVape),
            SuggestionPageId.nrtVapePodContenance to listOf(0.7F, 0.9F),
            minValue = 0.1F,
         ).show { (contenance) ->
            quantityPage(
               getLocalized(R.string.inputConfigQuantityPodVape),
               SuggestionPageId.nrtVapePodQuantity to listOf(2, 4, 8),
            ).show { (quantity) ->
               costPage(
                  getLocalized(R.string.inputConfigPrice)
               ).show { (cost) ->
                  displayNamePage(SubstituteType.pod.name).show { (displayName) ->
                     then(makeConfig(SubstituteType.pod, dosageAmount, vapeDosageUnit, quantity = quantity, cost = cost, name = displayName, contenance = contenance))
                  }
               }
            }
         }
      }
   }
   private suspend fun showLiquid(then: suspend (SubstituteConfig) -> Unit) {
      // Offset from pageIndex like the pod flow. Four pages follow, and makeConfig gets no
      // quantity.
      wizard.pageCount = wizard.pageIndex + 5
      dosagePage(
         getLocalized(R.string.inputConfigDosageLiquidVape),
         listOf(DosageUnit.mgml),
         0F,
         suggestions = SuggestionPageId.nrtVapeLiquidDosage to constant1(listOf(6F, 12F, 18F)),
      ).show { (dosageAmount, vapeDosageUnit) ->
         contenancePage(
            getLocalized(R.string.inputConfigContenanceLiquidVape),
            SuggestionPageId.nrtVapeLiquidContenance to listOf(10F, 15F, 30F),
            minValue = 1F,
         ).show { (contenance) ->
            costPage(
               getLocalized(R.string.inputConfigPrice)
            ).show { (cost) ->
               displayNamePage(SubstituteType.liquid.name).show { (displayName) ->
                  then(makeConfig(SubstituteType.liquid, dosageAmount, vapeDosageUnit, cost = cost, name = displayName, contenance = contenance))
               }
            }
         }
      }
   }
   /**
    * Built once on first use. It offers pod and liquid with pod preselected, drawing the selected
    * entry bold in its type's colour and the others light.
    */
   private val vapeTypePage: BaseOBPage.SimpleWizardOBPage<VapeType> by lazy {
      val select = vf.selectionListOfTexts(
         { t.separatorStyle },
         constant(listOf(VapeType.podVT, VapeType.liquidVT)),
         setOf(VapeType.podVT),
      ) { value: VapeType, selected: Boolean ->
         Text(value.inputConfig, if (!selected) fonts.light16Secondary else fonts.bold16(c[value]))
      }
      select.bottomPadding = ClearTheme.bottomPaddingToBeAboveButton
      // The page result is the single selected VapeType; when no single entry is selected, the
      // select view is passed to invalid.
      BaseOBPage.SimpleWizardOBPage(
         wizard,
         getLocalized(R.string.inputConfigVapeType),
         { select.selected.singleOrNull() ?: invalid(select) },
      ) {
         // The !! requires the layout to have a known maximum width when this runs.
         select { width = xmax!! }
      }
   }
   /**
    * On update, the id, creation date and disabled flag come from existing, so the edited config
    * keeps its identity. A new config gets a random id prefixed config_, the current time and
    * disabled false. durationHours becomes a duration through hours, and a null quantity, duration
    * or contenance stays null.
    */
   fun makeConfig(
      type: SubstituteType,
      dosageAmount: Float,
      dosageUnit: DosageUnit,
      quantity: Int? = null,
      cost: Amount,
      name: String,
      durationHours: Int? = null,
      contenance: Float? = null
   ) = SubstituteConfig(
      existing?.id ?: threadLocalRandom.nextId("config_", 15),
      type,
      existing?.creationDate ?: Instant.now(),
      Dosage(dosageAmount, dosageUnit),
      quantity,
      cost,
      name,
      durationHours?.hours,
      contenance,
      existing?.disabled ?: false,
   )
}
