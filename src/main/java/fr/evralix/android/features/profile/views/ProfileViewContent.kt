/*
 * Composable entry for the profile view; it draws only the view's Body.
 */
package fr.evralix.android.features.profile.views

import androidx.compose.runtime.Composable

@Composable
internal fun ProfileView.Content() {
    this.Body()
}
