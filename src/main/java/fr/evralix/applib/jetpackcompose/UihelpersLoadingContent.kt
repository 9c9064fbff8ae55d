/*
 * Loading content for a Coil subcompose async image: while the image loads, it shows a circular
 * progress indicator tinted KwitColors.primaryGreen.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import fr.evralix.android.classes.themes.KwitColors

@Composable
fun SubcomposeAsyncImageScope.UihelpersLoadingContent(loading: AsyncImagePainter.State.Loading) {
	CircularProgressIndicator(color= KwitColors.primaryGreen)
}
