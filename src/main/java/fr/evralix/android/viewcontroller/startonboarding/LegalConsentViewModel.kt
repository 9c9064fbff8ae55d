/*
 * Holds Compose state for a consent screen: a caller-supplied presentation flag and Boolean
 * callback, plus two consent flags that start unchecked.
 */
package fr.evralix.android.viewcontroller.startonboarding

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

class LegalConsentViewModel(
    val isPresented: MutableState<Boolean>,
    val continueButtonAction: (Boolean) -> Unit
) {
    val hasAcceptedMarketingEmails = mutableStateOf(false)
    val hasAcceptedCGU = mutableStateOf(false)
    /**
     * Int state starting at zero; nothing in this class updates it.
     */
    val hasAcceptedCGUAttemps = mutableIntStateOf(0)
}
