/*
 * Tells the two credit roles on an explore article apart and maps each one to its localized header
 * text and its translation text.
 */
package fr.evralix.app.ui.screens.main.explore

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized

enum class AuthorType {
  author, reviewer;

  /**
   * Header shown above the people credited in this role.
   */
  val localizedTitle get() = when (this) {
    author -> getLocalized(R.string.exploreArticleWrittenByHeader)
    reviewer -> getLocalized(R.string.exploreArticleRevievedByHeader)
  }
  /**
   * Text used for this role when the credit concerns a translation.
   */
  val translationAction get() = when (this) {
    author -> getLocalized(R.string.exploreArticleTranslationWrittenByText)
    reviewer -> getLocalized(R.string.exploreArticleTranslationRevievedByText)
  }
}
