/*
 * Supplies the display label for a quit-date estimation by returning its localized text.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.stdlib.business.QuitDateEstimation

object QuitDateEstimationLabelGetter : (QuitDateEstimation) -> String {
    override operator fun invoke(estimation: QuitDateEstimation): String = estimation.localizedText
}
