/*
 * Handles two user-lifecycle transitions over shared session and app state: restarting and logging
 * out, with optional account deletion on logout. Restart drops the cached main view, erases the
 * chosen data types through the session model's editor, resets local state and opens the habits
 * form. Logout first pops `onOutsideAction` and removes the foreground hook. It then runs the
 * remaining teardown inside `blockWithLoader`: analytics, optional cloud deletion, session, cache,
 * auth, notifications, crash reporting and widgets. It opens the start screen only after that
 * whole block finishes without throwing.
 */
package fr.evralix.app.ui.appflow

import fr.evralix.android.R
import fr.evralix.android.classes.NavigationHelper
import fr.evralix.android.classes.datacache.KwitCache
import fr.evralix.android.extensions.localized
import fr.evralix.android.features.settings.views.RestartEraseType
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.widgets.DailyAffirmationWidget
import fr.evralix.app.widgets.StatsWidget
import fr.evralix.applib.facades.CrashlyticsFacade
import fr.evralix.applib.jetpackcompose.Markdown
import fr.evralix.model.firebase.KwitCloudFunctions
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.firebase.FirObj
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.seconds
import fr.evralix.stdlib.structures.pop
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

class KwitAppFlow(override val deps: KwitUiDeps): KwitUiShortcuts {
    suspend fun restart(session: UiUserSession, dataTypesToErase: List<RestartEraseType>) {
        if (logger.isDebugEnabled) {
            logger.log(LoggingLevel.DEBUG, "[#FLOW] Restarting user ${session.model.userId}", null)
        }
        KwitAppAnalytics.instance.logRestart()
        // Drops the cached main view so the one built before the erase is not reused.
        session.cachedViews.main = null
        session.model.editor.restart(dataTypesToErase)
        localState.restart()
        NavigationHelper.openUserHabitsForm()
    }

    /**
     * A null `deleteUser` means a plain logout, while a non-null request is sent to the
     * `deleteUser` cloud function before teardown.
     */
    suspend fun logout(session: UiUserSession, deleteUser: FirObj<KwitCloudFunctions.DeleteOrUnsubscribeUserRequestFS>?) {
        if (logger.isDebugEnabled) {
            logger.log(LoggingLevel.DEBUG, "[#FLOW] Logging out user ${session.model.userId}, delete=$deleteUser", null)
        }
        try {
            deps.context.onOutsideAction.pop()
            display.aboutToGoToTheForeground.remove("notificationStatus")

            blockWithLoader(200.ms) {
                session.cachedViews.main = null
                session.sendGympassAppUseEventsAsync("signout")
                if (deleteUser == null) {
                    KwitAppAnalytics.instance.logLogout()
                } else {
                    KwitAppAnalytics.instance.logAccountDeleted()

                    app.cloudFunctions.call(KwitCloudFunctions.deleteUser, deleteUser)

                    // This is true only when a "Premium" entitlement exists, is active and will
                    // renew. A missing info value, a failed result or a cancelled renewal all give
                    // false, and then no warning is shown.
                    val hasActiveEntitlement = run {
                        val entitlement = app.rcat.info.value?.getOrNull()?.entitlements?.get("Premium")
                        entitlement?.isActive == true && entitlement.willRenew
                    }
                    if (hasActiveEntitlement) {
                        // The dialog is awaited, so the logout pauses here until the user closes
                        // it.
                        display.showInfoDialogAndAwaitClose(
                            title = R.string.alertWarningTitle.localized,
                            text = Markdown.convertToSpanned(R.string.accountDeletionStillSubscribedSheetText.localized),
                            buttonText = R.string.buttonGotIt.localized
                        )
                    }
                }
                session.model.logout()
                KwitCache.reset()
                app.localState.logout()
                // The RevenueCat logout is waited on for at most 3 seconds. On timeout the
                // exception is swallowed and teardown continues.
                val rcatLogout = asyncUI { app.rcat.logout() }
                try {
                    withTimeout(3.seconds.asMillis) { rcatLogout.await() }
                } catch (e: TimeoutCancellationException) {
                    // Go on with the logout even if RevenueCat doesn't answer in time
                }
                app.firAuth.logout()
                KwitAppAnalytics.instance.logout()
                app.localNotifications.apply {
                    cancelAll()
                    clearNotificationPanel()
                }
                CrashlyticsFacade.setUserId(null)
                app.kwitterWidget.value = null
                // Resets the widgets to signed-out data, using EUR and no evolutions for the stats
                // widget.
                app.statsWidget.value = StatsWidget.Data(isConnected = false, isPremium = false, currencyCode = CurrencyCode.EUR, evolutions = emptyMap())
                app.dailyAffirmationWidget.value = DailyAffirmationWidget.Data(premiumEndDate = null, isAuth = false, isLangHandled = null)
                // The current session is cleared only after all other teardown has run.
                UiUserSession.current = null
            }
        } catch (e: Throwable) {
            // Any throwable, cancellation included, is logged and rethrown, so the start-screen
            // navigation below is skipped.
            if (logger.isErrorEnabled) {
                logger.log(LoggingLevel.ERROR, "Error", e)
            }
            throw e
        }
        NavigationHelper.openStartScreen()
    }
}
