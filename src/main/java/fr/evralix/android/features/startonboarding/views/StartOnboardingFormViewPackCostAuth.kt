/*
 * Wraps an AuthView for a given model into a composable lambda.
 */
package fr.evralix.android.features.startonboarding.views

import androidx.compose.runtime.Composable
import fr.evralix.android.viewcontroller.startonboarding.AuthView
import fr.evralix.android.viewcontroller.startonboarding.AuthViewModel

/**
 * The returned lambda captures authModel, so every call renders that same instance.
 */
internal fun packCostAuthContent(authModel: AuthViewModel): @Composable () -> Unit =
    {
        AuthView(authModel)
    }
