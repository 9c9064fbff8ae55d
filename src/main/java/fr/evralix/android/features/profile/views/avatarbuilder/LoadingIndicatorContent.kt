/*
 * Loading slot for a Coil SubcomposeAsyncImage: while the painter is loading, a circular progress
 * spinner is drawn instead of the image.
 */
package fr.evralix.android.features.profile.views.avatarbuilder

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

import fr.evralix.android.classes.themes.KwitColors

/**
 * The Loading state argument goes unused, so every request shows the same green spinner.
 */
internal val loadingIndicatorContent: @Composable (SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit) = {
    CircularProgressIndicator(color = KwitColors.primaryGreen)
}
