/*
 * Keeps an amount and its currency symbol and code in Compose state, so composables reading them
 * recompose on each change.
 */
package fr.evralix.android.features.inputprocesses.inputdata

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import fr.evralix.android.classes.datacache.KwitCache

class MutableMoney(
    value: Double? = null,
    currencySymbol: String = KwitCache.current.currency,
    currencyCode: String = KwitCache.current.currencyCode ?: "",
) {
    var value by mutableStateOf(value)
    var currencySymbol by mutableStateOf(currencySymbol)
    var currencyCode by mutableStateOf(currencyCode)
}
