/*
 * Adapts HeaderContent into a composable lambda that takes the current page id.
 */
package fr.evralix.android.features.startonboarding.views

import androidx.compose.runtime.Composable

val startOnboardingFormViewLambda1: @Composable (String) -> Unit = { pageId ->
    HeaderContent(pageId)
}
