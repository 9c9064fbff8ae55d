package fr.evralix.model.routing

import fr.evralix.model.ThemeId

/** The page's name in the older mobile routes: the last segment of its address. */
private val LegalSection.mobileLegacyFilename get() = fallbackTemplate.substringAfterLast('/')

object AppRoutes {
    const val GET_KWIT_URL_STRING: String = "https://get.quitapp.example"

    fun legalForMobileRoute(language: String, section: LegalSection, themeId: ThemeId?): String {
        // Relative path; the theme query is appended only when themeId is non-null.
        return "legal/$language/" + section.mobileLegacyFilename + (themeId?.let { "?theme=${it.name}" } ?: "")
    }
}
