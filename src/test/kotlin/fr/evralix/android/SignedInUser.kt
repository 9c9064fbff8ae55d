package fr.evralix.android

import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.screens.onboarding.OnboardingFlow
import fr.evralix.model.cp.CPPhase
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.days
import org.robolectric.Robolectric

/**
 * Starts the app, signs up a user by e-mail whose onboarding answers give a quit date [daysSinceQuit] days ago
 * (20 cigarettes a day, packs of 20 at 10 €), as the sign-up screen does, then launches the app again.
 */
fun launchAppSignedIn(daysSinceQuit: Int = 10): KwitActivity {
    val first = launchToStart() // its loading done, so that it opens no screen once the user is signed up
    onMain {
        val app = KwitApp.asyncInstance.await()
        val profile = app.firAuth.signupWithEmail("alex@example.com", "secret123")
        val quitDate = Instant.now() - daysSinceQuit.days
        val answers = OnboardingFlow.OBData(
            "Alex", Gender.woman, Year(1990), CPPhase.Id.maintenance, quitDate, ReasonToChange.entries.first(),
            null, null, null, null, 20, 20, Money(Amount(10f), CurrencyCode.EUR), quitDate,
        )
        AppUserSessionBuilder.build(profile, app, answers)
    }
    first.finish()
    return Robolectric.buildActivity(KwitActivity::class.java).setup().get()
}
