/*
 * Deletes the user's account, logs the deletion to analytics, then signs out.
 */
package fr.evralix.app.ui.loci.main.settings

import kotlinx.coroutines.CoroutineScope

internal suspend fun ManageMyDataPage.deleteAccountUser(scope: CoroutineScope) {
    app.kwitFir.deleteUser()
    app.analytics.logAccountDeleted()
    app.logOut()
}
