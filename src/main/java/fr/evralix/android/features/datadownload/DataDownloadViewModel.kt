/*
 * Loads the activity's data once per view model, then chooses where to go: the start screen when
 * there is no profile, a restarted session and app when the user has no quit date and is past
 * preparation, or the normal app launch otherwise. The theme is bound before each navigation. Any
 * failure, including cancellation, clears the loading flag so the next call from the view retries.
 */
package fr.evralix.android.features.datadownload

import fr.evralix.android.KwitActivity
import fr.evralix.android.classes.NavigationHelper
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.Display
import fr.evralix.model.cp.CPPhase
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.extensions.mainScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DataDownloadViewModel(private val activity: KwitActivity) {
    private var loading = false

    fun onViewAppeared() {
        // Loading is reset only when loading fails, so a repeat call then tries again; otherwise it
        // does nothing for this instance.
        if (loading) return
        loading = true
        mainScope().launch(Dispatchers.Main) {
            try {
                activity.loadData()
                // A null instance throws here and lands in the catch block like any other failure,
                // so loading can be tried again.
                val kwitApp = KwitAppMinimal.instance!!
                if (kwitApp.firAuth.firProfile == null) {
                    KwitAppAnalytics.instance.updateGexOfferingsUserProperty()
                    bindTheme()
                    NavigationHelper.openStartScreen()
                } else {
                    val userSession = UiUserSession.getOrCreate()
                    bindTheme()
                    // For example, a null quitDate with the preparation phase launches normally,
                    // while a null quitDate in any other phase restarts.
                    if (userSession.model.quitDate == null && userSession.model.currentPhaseId != CPPhase.Id.preparation) {
                        userSession.editor.restart()
                        NavigationHelper.restartApp()
                    } else {
                        NavigationHelper.launchApp()
                    }
                }
            } catch (e: Exception) {
                loading = false
                // Cancellation is expected and only traced at debug level
                if (e.isJobCancellation()) {
                    if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
                } else {
                    if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
                }
            }
        }
    }

    private fun bindTheme() {
        // Applies each theme id change through Display, skipping it when no Display instance
        // exists.
        KwitAppMinimal.instance!!.themeIdObs.onChange { id ->
            Display.instance?.applyTheme(id)
        }
    }
}
