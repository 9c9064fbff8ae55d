/*
 * Keeps the first- and third-screen overlay contents as composable lambdas with an
 * AnimatedVisibilityScope receiver, held in an object so each exists as one instance reused across
 * recompositions.
 */
package fr.evralix.android.viewcontroller.startonboarding.newob

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import fr.evralix.android.viewcontroller.startonboarding.newob.subview.StartViewFirstScreenContent
import fr.evralix.android.viewcontroller.startonboarding.newob.subview.startViewThirdScreenContentLambda

object StatOverlayViewSingletons {
    val firstScreenContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        StartViewFirstScreenContent()
    }
    val thirdScreenContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        startViewThirdScreenContentLambda()
    }
}
