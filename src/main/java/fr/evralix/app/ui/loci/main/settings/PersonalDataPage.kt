/*
 * Lets the user view and change their consent to marketing emails. show() sets the checkbox from
 * the model's current consent, logs the screen and displays the page. The done button saves the
 * checkbox state to the model with the current time, then navigates back.
 */
package fr.evralix.app.ui.loci.main.settings

import fr.evralix.app.ui.loci.main.SettingsPage
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.Text
import fr.evralix.applib.views.CheckboxAndLabel
import fr.evralix.stdlib.Instant

class PersonalDataPage(settings: SettingsPage): SettingsPage.SettingsSubPage(settings) {
    private val cbMarketing = CheckboxAndLabel(vf) { Text(s.legalConsentMktgMailing, t.itemLabel) }

    private val okButton = vf.button({ b.roundedMainPlain }, { s.buttonDone }) {
        app.model.changedConsentToEmailMarketing(Instant.now(), cbMarketing.isChecked)
        navigateBack()
    }

    suspend fun show() {
        // This runs on every show, so a toggle left unsaved on an earlier visit is overwritten.
        cbMarketing.isChecked = app.model.acceptsMarketingEmails
        analytics.logScreen_personalDataSettings()
        doShow()
    }

    /** Title */
    override val title: String get() = s.settingsPersonalData

    /** Content */
    override fun content() = vf.layoutView {
        add(cbMarketing) { top = Theme.largeMargin; hmargin = Theme.stdHMargin }
        add(okButton) { bottom = ymax!! }
    }
}
