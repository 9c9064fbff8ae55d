/*
 * Maps a gender to its localized text for use as a label.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.stdlib.business.Gender

object GenderLabelGetter : (Gender) -> String {
    override operator fun invoke(gender: Gender): String = gender.localizedText
}
