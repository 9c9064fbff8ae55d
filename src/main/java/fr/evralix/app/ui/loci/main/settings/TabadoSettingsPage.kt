/*
 * Shows a settings page with one section of the user's data: region, school, speciality, gender
 * and birth year. Each row takes a lambda that reads its value from the model and yields null when
 * the value is unset. The list is wrapped in constant, so its rows stay fixed. show() logs the
 * screen before displaying it.
 */
package fr.evralix.app.ui.loci.main.settings

import fr.evralix.app.ui.loci.main.SettingsPage
import fr.evralix.applib.KView
import fr.evralix.stdlib.constant

class TabadoSettingsPage(settings: SettingsPage): SettingsPage.SettingsSubPage(settings) {
    suspend fun show() {
        app.analytics.logScreen_tabadoSettings()
        doShow()
    }

    /** Title */
    override val title: String get() = s.settingsTabado

    /** Content */
    override fun content(): KView = vf.settingsList(constant(listOf(
        vf.settingsSectionLabel { s.settingsMyData },
        vf.settingsButton(s.settingsRegion) { model.tabado.region?.name },
        vf.settingsButton(s.settingsSchool) { model.tabado.school?.name },
        vf.settingsButton(s.settingsSpeciality) { model.tabado.speciality?.name },
        vf.settingsButton(s.settingsGender) { model.gender?.let { getString(it) } },
        vf.settingsButton(s.settingsBirthyear) { model.birthYear?.formatted() }
    )))
}
