/*
 * Builds a sub-page's root layout view, named from its title and wrapped in the theme background.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.applib.views.LayoutView

class SettingsSubPageRoot(private val page: SettingsPage.SettingsSubPage) : () -> LayoutView {
    override fun invoke() = page.withThemeBackground(
        page.vf.layoutView("SSB${page.title}", SettingsPage.newSettingsPageLayout(page.deps, page.backButton, { page.title }, page.content()))
    )
}
