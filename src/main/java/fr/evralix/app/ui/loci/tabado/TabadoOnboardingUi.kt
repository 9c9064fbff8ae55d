/*
 * Collects a Tabado onboarding profile through a six-page wizard: a legal consent page, a
 * birth-year picker, then list pages for gender, region, school and speciality. In show, each
 * wizard.show call is nested inside the previous page's callback, so the pages run in that fixed
 * order and each later step can see earlier answers. Progress rises in sixths. The school page
 * reads the region page's current valid value, so its options follow the chosen region. After the
 * speciality is picked, the answers are bundled into TabadoOBData, a fresh attempt is started in
 * the model, and then the caller's continuation runs.
 */
package fr.evralix.app.ui.loci.tabado

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.loci.KwitInputWizard
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.Text
import fr.evralix.applib.views.CheckboxAndLabel
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.ListPickerDialog
import fr.evralix.model.routing.LegalSection
import fr.evralix.model.tabado.TabadoRegion
import fr.evralix.model.tabado.TabadoRole
import fr.evralix.model.tabado.TabadoSchool
import fr.evralix.model.tabado.TabadoSpeciality
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.obs.Var

class TabadoOnboardingUi(deps: KwitUiDeps, val role: TabadoRole) : KwitInputWizard.OBPages(deps) {
  /** Use this object as a convenient way to package all the previously gathered data. */
  class TabadoOBData(val birthYear: Year, val gender: Gender, val region: TabadoRegion, val school: TabadoSchool, val speciality: TabadoSpeciality)

  val legal = object : OBPage<Unit>("") {
    val checkboxAndLabel = CheckboxAndLabel(vf, false) { Text(s.legalConsentPPTabado, fonts.bold16) }
    val pp = loci.legal.getWebView(LegalSection.TABADO_PRIVACY)
    override val pageRoot: LayoutView = vf.layoutView {
      // Positioners are built from the bottom up. Each element anchors to the top of the one
      // placed before it: the checkbox sits above the button, and the privacy web view fills from
      // 0 down to the checkbox. Reordering these steps would read a top that has not been set yet.
      _internalGetOrPutPositioner(continueButton).run { bottom = ymax!! - Theme.smallMargin; _internalFinishAt(this) }
      _internalGetOrPutPositioner(checkboxAndLabel).run { bottom = continueButton.top - Theme.defaultMargin; hmargin = Theme.stdHMargin; _internalFinishAt(this) }
      _internalGetOrPutPositioner(pp).run { top = 0f; bottom = checkboxAndLabel.top - Theme.stdVMargin; hmargin = Theme.stdHMargin; _internalFinishAt(this) }
    }
    /**
     * The value is null while the consent box is unchecked, so this page yields a value only once
     * consent is given.
     */
    override val validValue get() = if (checkboxAndLabel.checkbox.isChecked()()) Unit else null
    override fun sendAnalytics() = analytics.logScreen_tabadoConsent()
  }
  val birthYear = object: PickerDialogOBPage<Year>(s.inputBirthYear, default = Year(2000)) {
    // The picker offers the years 1950 through 2005 inclusive and starts with no selection. The
    // default of 2000 is passed separately to the base page.
    override suspend fun showDialog() = ListPickerDialog(vf, Var(Year(1950)..Year(2005)), Var<Year?>(null), t::listPicker, { valueToString(it) }).show()
    override fun valueToString(value: Year) = formatted(value)
    override fun sendAnalytics() = analytics.logScreen_birthyear()
  }
  val gender = object: ListOBPage<Gender>(s.inputGender, default = Gender.genderOther, slogan = s.inputGenderPrivacy) {
    override val items get() = Gender.values.toList()
    override fun textFor(value: Gender) = getString(value)
    override fun sendAnalytics() = analytics.logScreen_gender()
  }
  val region = object: ListOBPage<TabadoRegion>(s.inputTabadoRegion, default = TabadoRegion.default) {
    // This yields an empty list when the Tabado infos or their regions are absent. Otherwise
    // regions are sorted alphabetically by name.
    override val items get() = model.tabado.infos?.regions?.toList()?.sortedBy { it.name } ?: listOf()
    override fun textFor(value: TabadoRegion) = value.name
    override fun sendAnalytics() = analytics.logScreen_tabadoRegion()
  }
  val school: OBPage<TabadoSchool> = object: ListOBPage<TabadoSchool>(s.inputTabadoSchool, default = TabadoSchool.default) {
    // The list is recomputed on each read from the region page's current value. If no region is
    // valid yet, the school list is empty.
    override val items get() = region.validValue?.schools?.toList()?.sortedBy { it.name } ?: listOf()
    override fun textFor(value: TabadoSchool) = value.name
    override fun sendAnalytics() = analytics.logScreen_tabadoSchool()
  }
  val speciality: OBPage<TabadoSpeciality> = object: ListOBPage<TabadoSpeciality>(s.inputTabadoSpeciality, default = TabadoSpeciality.`default`) {
    // Like the region list, this falls back to an empty list when the infos are missing, and is
    // sorted by name.
    override val items get() = vf.model.tabado.infos?.specialties?.toList()?.sortedBy { it.name } ?: listOf()
    override fun textFor(value: TabadoSpeciality) = value.name
    override fun sendAnalytics() = analytics.logScreen_tabadoSpeciality()
  }

  suspend fun show(back: suspend () -> Unit, then: suspend (TabadoOBData)->Unit): Unit =
    loci.wizard.show(back = back) { wizard ->
      wizard.show(legal, 1 / 6f) { _ ->
        wizard.show(birthYear, 2 / 6f) { birthYear ->
          wizard.show(gender, 3 / 6f) { gender ->
            wizard.show(region, 4 / 6f) { region ->
              wizard.show(school, 5 / 6f) { school ->
                wizard.show(speciality, 6 / 6f) { speciality ->
                  val data = TabadoOBData(birthYear, gender, region, school, speciality)
                  model.startFreshTabadoAttempt(
                    now = wizard.vf.epochClock.now(), role = role,
                    data
                  )
                  // The caller's continuation runs only after the model has recorded the new
                  // attempt, and it receives the same data object.
                  then(data)
                }
              }
            }
          }
        }
      }
    }
}
