/*
 * Runs the daily affirmation feature. It stops early when the feature is disabled, or when it is
 * not free and the paywall does not succeed. Otherwise it shows a one-time presentation screen or
 * goes straight to the detail screen. The block handed to the detail screen can ask once about
 * notifications, then navigates back to the view captured at the start.
 */
package fr.evralix.app.ui.screens.dailyaffirmation

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.reusable.BasicPresentationScreen
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.Transitions
import fr.evralix.model.OnboardingType
import fr.evralix.model.PaywallSource
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.ui.HGravity

class DailyAffirmationFlow(override val session: UiUserSession): KwitUiSessionShortcuts {
    /**
     * Set at the start of show() and read by showDetail() to navigate back, so show() must run
     * before showDetail().
     */
    private lateinit var source: KView

    override val deps: KwitUiDeps get() = session.deps

    suspend fun show() {
        // The `!!` throws if the root has no content.
        source = display.root.content!!
        // A null flag is not equal to false, so an unknown value lets the flow continue.
        if (model.isDailyAffirmationEnabled == false) return
        if (model.hasAccessToFreeDailyAffirmation == false
            && !ensurePremiumWithPaywall(PaywallSource.dailyAffirmation)
        ) return
        // When this call returns true, the presentation is skipped and the detail opens directly.
        if (editor.getAndSetHasSeenOnboarding(OnboardingType.dailyAffirmationPresentation)) showDetail()
        else BasicPresentationScreen(deps).apply {
            headerText %= getLocalized(R.string.dailyAffirmationPresentationViewHeader)
            headerDrawing %= images.dailyAffirmationPresentationHeader
            buttonText %= getLocalized(R.string.buttonDiscover)
            headerTint %= KwitPalette.azure.color
            content %= vf.label().invoke(HGravity.LEFT).multiline(true).invoke(getLocalized(R.string.dailyAffirmationPresentationViewText)).invoke(ThemeFonts::regular14)
            onClick %= { showDetail() }
            show()
        }
    }

    private suspend fun showDetail() {
        DailyAffirmationScreen(session, LocalDate.today()).show {
            editor.displayedTodaysDailyAffirmation()
            // Null means no answer has been stored, so the prompt appears only until a choice is
            // saved.
            if (localState.dailyAffirmationNotifsEnabled == null) {
                // Receives true after the permission request, false for "not now", and null for
                // back.
                val finisher = Finisher<Boolean?>()
                BasicPresentationScreen(deps).apply {
                    headerText %= getLocalized(R.string.dailyAffirmationAskForNotificationsViewHeader)
                    headerDrawing %= images.dailyAffirmationAskNotifHeader
                    buttonText %= getLocalized(R.string.buttonLetsGo)
                    headerTint %= KwitPalette.azure.color
                    content %= vf.label().invoke(HGravity.LEFT).multiline(true).invoke(ThemeFonts::regular14).invoke(
                        getLocalized(R.string.dailyAffirmationAskForNotificationsViewText)
                    )
                    onClick %= {
                        services.notificationsPermission.askForPermissionAndAwaitResponse("dailyAffirmations", this@DailyAffirmationFlow.session)
                        finisher.finishWith(true)
                    }
                    notNow %= vf.button().invoke(getLocalized(R.string.buttonNotNow)).applyClearStyle().onClick {
                        finisher.finishWith(false)
                    }
                    onBack = {
                        finisher.finishWith(null)
                    }
                    show()
                }
                val newValue = finisher.awaitFinish()
                // Going back stores nothing, so the prompt shows again next time.
                if (newValue != null) localState.dailyAffirmationNotifsEnabled = newValue
            }
            display.root.navigate(source, Transitions.revealHorizontal)
        }
    }
}
