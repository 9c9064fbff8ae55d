/*
 * Decides which questionnaire pages to show and holds the answers that are not kept in the shared
 * cache.
 */
package fr.evralix.android.features.partners.pierrefabre

import androidx.compose.runtime.mutableStateOf
import fr.evralix.android.uicommons.forms.FormPagerNavigator
import fr.evralix.app.ui.UiUserSession
import kotlinx.collections.immutable.toPersistentList

class PierreFabreFormViewModel {
    val pendingFirstCigDelay = mutableStateOf(emptySet<Int>())
    val pendingPostalCode = mutableStateOf<Int?>(null)
    val navigator: FormPagerNavigator
    init {
        val pages = ArrayList<String>()
        // With no session this is null, so every profile page below is added.
        UiUserSession.current?.model.apply {
            if (this?.reasonToChange == null) pages += reasonToChangeId
            if (this?.startSmokingAge == null) pages += smokingAgeId
            // These two pages are added together and in this order, so the try-count page can skip
            // straight past the challenge page.
            if (this?.tryCount == null) {
                pages += tryCountId
                pages += mainChallengeId
            }
        }
        if (PierreFabreCache.isInActivationFlow) pages += postalCodeId
        // The delay page is always last because its submit saves the answers and launches the app.
        pages += firstCigDelayId
        navigator = FormPagerNavigator(pages.toPersistentList())
    }

}
