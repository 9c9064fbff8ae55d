/*
 * Builds a settings list that shows the user's region, school, gender and birth year under one "my
 * data" section label, and gives every row onClick = null, so none of them has a click handler.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.i18n.getString
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.KView

class TabadoSettingsPage(session: UiUserSession) : SettingsListPage(session, session.deps.s.settingsTabado) {
    /**
     * Each value is passed as a lambda over model, and the safe calls make a missing field yield
     * null instead of throwing.
     */
    override val itemsList: List<KView> = listOf(
            settingsSectionLabel(s.settingsMyData),
            settingsButton(s.settingsRegion, { model.tabadoRegion?.asString }, onClick = null),
            settingsButton(s.settingsSchool, { model.tabadoSchool?.asString }, onClick = null),
            settingsButton(s.settingsGender, { model.gender?.getString() }, onClick = null),
            settingsButton(s.settingsBirthyear, { model.birthYear?.formatted() }, onClick = null),
    )
}
