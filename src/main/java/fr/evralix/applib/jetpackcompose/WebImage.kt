package fr.evralix.applib.jetpackcompose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.SubcomposeAsyncImage

/** An image loaded from [url], with a spinner while it loads. */
@Composable
fun WebImage(modifier: Modifier = Modifier, url: Any?, contentScale: ContentScale = ContentScale.Fit) =
	SubcomposeAsyncImage(url, null, modifier, loading = { UihelpersLoadingContent(it) }, contentScale = contentScale)
