package fr.evralix.android

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.screens.onboarding.OnboardingFlow
import fr.evralix.model.cp.CPPhase
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Year
import fr.evralix.stdlib.business.Gender
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.datatypes.Money
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/** The app the manifest's application builds, once built (its sign-in is followed once [launchApp] has run). */
fun startedApp(): KwitApp {
    runUntil { KwitApp.instance != null }
    return KwitApp.instance!!
}

/** Launches the app and waits for a new user's first screen, the start introduction. */
fun launchToStart(): KwitActivity = launchApp().also { activity ->
    val congratulations = activity.getString(R.string.commonCongratulations)
    runUntil { congratulations in activity.shownTexts() }
}

/** Runs [block] on the main dispatcher, the main looper going on, and gives its result (or throws its failure). */
@OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
fun <T> onMain(block: suspend CoroutineScope.() -> T): T {
    val result = GlobalScope.async(Dispatchers.Main, block = block)
    runUntil { result.isCompleted }
    return result.getCompleted()
}

/** What [block] throws, or null. */
suspend fun failureOf(block: suspend () -> Unit): Throwable? = try { block(); null } catch (e: Throwable) { e }

/** The onboarding's answers of a smoker of 20 a day who quit two days ago (a whole second). */
fun onboardingAnswers() = (Instant.now().epochMs / 1000 * 1000 - 2 * 86_400_000L).let { quit ->
    OnboardingFlow.OBData("Ann", Gender.woman, Year(1990), CPPhase.Id.maintenance, Instant(quit), null, null, null, null, null,
        20, 20, Money(Amount(12f), CurrencyCode.EUR), Instant(quit))
}

/** Performs the click of the element showing [text] (its nearest clickable node). */
fun Activity.click(text: String) {
    var node: SemanticsNode? = window.decorView.semanticsRoots().firstNotNullOf { it.find(text) }
    while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
    node!!.config[SemanticsActions.OnClick].action!!.invoke()
}

private fun View.semanticsRoots(): List<SemanticsNode> = when {
    this is ViewRootForTest -> listOf(semanticsOwner.unmergedRootSemanticsNode)
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).semanticsRoots() }
    else -> emptyList()
}

private fun SemanticsNode.find(text: String): SemanticsNode? =
    if (config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }) this
    else children.firstNotNullOfOrNull { it.find(text) }
