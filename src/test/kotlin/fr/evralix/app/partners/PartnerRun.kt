package fr.evralix.app.partners

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import fr.evralix.android.KwitActivity
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.android.launchToStart
import fr.evralix.android.launchWith
import fr.evralix.android.onMain
import fr.evralix.app.model.AppUserModel
import fr.evralix.app.model.AppUserSessionBuilder
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.screens.onboarding.OnboardingFlow
import fr.evralix.applib.android.kViewOrNull
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.DrawingView
import fr.evralix.model.cp.CPPhase
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.business.UserAgeRange
import fr.evralix.stdlib.business.UserTryCount
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.days
import org.robolectric.Robolectric

/**
 * Signs up a user who quit [daysSinceQuit] days ago and gave every profile answer of the onboarding, lets [prepare]
 * write what a partner's server would, then launches the app again (from [intent] when given).
 */
fun launchSignedUp(intent: Intent? = null, daysSinceQuit: Int = 1, prepare: suspend (AppUserModel) -> Unit = {}): Pair<KwitActivity, AppUserModel> {
    val first = launchToStart() // its loading done, so that it opens no screen once the user is signed up
    val model = onMain {
        val app = KwitApp.asyncInstance.await()
        val profile = app.firAuth.signupWithEmail("pat@example.com", "secret123")
        val quitDate = Instant.now() - daysSinceQuit.days
        val answers = OnboardingFlow.OBData("Pat", Gender.woman, Year(1990), CPPhase.Id.maintenance, quitDate, ReasonToChange.entries.first(),
            null, UserAgeRange.entries.first(), UserTryCount.firstTime, null, 20, 20, Money(Amount(10f), CurrencyCode.EUR), quitDate)
        AppUserSessionBuilder.build(profile, app, answers).also { prepare(it) }
    }
    first.finish()
    return (if (intent == null) Robolectric.buildActivity(KwitActivity::class.java).setup().get() else launchWith(intent)) to model
}

/** The session the next start builds for the same user, from what the database replacement holds. */
fun AppUserModel.reloaded(): AppUserModel = onMain { AppUserSessionBuilder.build(profile, app) }

/** Types [text] into the first text field shown. */
fun Activity.type(text: String) {
    val field = window.decorView.semanticsRoots().firstNotNullOf { it.withAction() }
    field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
}

private fun View.semanticsRoots(): List<SemanticsNode> = when {
    this is ViewRootForTest -> listOf(semanticsOwner.unmergedRootSemanticsNode)
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).semanticsRoots() }
    else -> emptyList()
}

private fun SemanticsNode.withAction(): SemanticsNode? =
    if (SemanticsActions.SetText in config) this else children.firstNotNullOfOrNull { it.withAction() }

/** Clicks the app's own button (a KView button, drawn) labelled [text]. */
fun Activity.clickButton(text: String) = window.decorView.button(text)!!.performClick()

private fun View.button(text: String): View? = takeIf { drawnButton()?.label?.get() == text }
    ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).button(text) } }

private fun View.drawnButton(): Button? {
    val drawing = (kViewOrNull as? DrawingView)?.drawing?.get()
    return drawing?.javaClass?.declaredFields?.firstOrNull { it.name == "this\$0" }?.apply { isAccessible = true }?.get(drawing) as? Button
}
