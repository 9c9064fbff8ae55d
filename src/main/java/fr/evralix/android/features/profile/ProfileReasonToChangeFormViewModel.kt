/*
 * Holds the form's state, shared by both pages: the page navigator, the selected reason ids and
 * the landmark text. These values are seeded by the view and read back when the form closes.
 */
package fr.evralix.android.features.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import fr.evralix.android.uicommons.forms.FormPagerNavigator
import fr.evralix.app.model.AppUserModel
import fr.evralix.applib.android.NavigationManager
import kotlinx.collections.immutable.persistentListOf

class ProfileReasonToChangeFormViewModel(
    val model: AppUserModel,
    val navigationManager: NavigationManager?
) {
    /**
     * Page order is reason first, then landmark. These strings must match the page ids checked in
     * `FormPage`.
     */
    val navigator = FormPagerNavigator(persistentListOf("reasonToChange", "landmark"))
    /**
     * A set of reason ids, of which `close` reads only the first.
     */
    val pendingReasonToChange: MutableState<Set<Int>> = mutableStateOf(setOf())
    val pendingLandmark: MutableState<String> = mutableStateOf("")
}
