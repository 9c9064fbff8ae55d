/*
 * Links each info page to a key in the remote URL config and a built-in template. The app-level
 * getUrl reads the configured template for that key and the app locale, and passes both to the
 * other getUrl, which fills `{locale}`.
 */
package fr.evralix.model.routing

import fr.evralix.app.ui.KwitApp
import fr.evralix.stdlib.datatypes.LanguageCode

/**
 * configKey is looked up exactly as written, so it need not match the constant name: TERMS_OF_USE
 * uses termsOfServices.
 */
enum class LegalSection(val configKey: String, val fallbackTemplate: String) {
    PRIVACY_POLICY(
        "privacyPolicy",
        "https://info.app.example/{locale}/legal-information/privacy-policy",
    ),
    TERMS_OF_USE(
        "termsOfServices",
        "https://info.app.example/{locale}/legal-information/terms-conditions"
    ),
    SCIENTIFIC_BASIS(
        "scientificBasis",
        "https://info.app.example/{locale}/medical-and-scientific-basis/scientific-basis-of-the-app"
    ),
    SCIENTIFIC_COMMITTEE(
        "scientificCommittee",
        "https://info.app.example/{locale}/medical-and-scientific-basis/scientific-committee"
    ),
    SCIENTIFIC_CONTRIBUTORS(
        "scientificContributors",
        "https://info.app.example/{locale}/medical-and-scientific-basis/medical-and-scientific-contributors"
    ),
    SCIENTIFIC_STUDIES(
        "scientificStudies",
        "https://info.app.example/{locale}/medical-and-scientific-basis/scientific-research-papers"
    ),
    CONTENT_IN_KWIT(
        "contentInKwit",
        "https://info.app.example/{locale}/medical-and-scientific-basis/content-in-the-app"
    ),
    FAQ(
        "faq",
        "https://info.app.example/{locale}/faq"
    ),
    TABADO_PRIVACY(
        "tabadoPrivacyPolicy",
        "https://info.app.example/{locale}/legal-information/tabado-privacy-policy"
    );

    /** Resolve the URL for this section, substituting `{locale}` with an available language code. */
    fun getUrl(templateUrl: String?, languageCode: LanguageCode?): String {
        // A null code, or any code outside supportedLanguages, falls back to English, so only the
        // four listed codes ever reach the URL.
        val pickedCode = if (languageCode == null || languageCode !in supportedLanguages)
            LanguageCode.en
        else
            languageCode
        // A non-null config template wins even without `{locale}`; replace swaps every occurrence
        // and leaves a template without one unchanged.
        return (templateUrl ?: fallbackTemplate)
            .replace("{locale}", pickedCode.string)
    }

    /** Resolve URL using current config and locale. */
    fun getUrl(app: KwitApp): String = getUrl(app.configUrlsState.value[configKey], app.locale.languageCode)

    companion object {
        // Checked with `in`, so adding a language here is enough to let its code pass through.
        private val supportedLanguages = listOf(LanguageCode.en, LanguageCode.fr, LanguageCode.de, LanguageCode.ja)
    }
}
