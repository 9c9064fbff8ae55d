/*
 * Web view that navigates to a URI or clears asynchronously, returning Deferred.
 */
package fr.evralix.applib.views

import android.net.Uri
import fr.evralix.applib.KView
import kotlinx.coroutines.Deferred

interface WebView : KView {
    fun goToAsync(url: Uri): Deferred<Unit>
    fun clearAsync(): Deferred<Unit>
}
