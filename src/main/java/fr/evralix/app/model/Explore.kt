/*
 * Resolves an explore video's playable URL, based on where the video is stored.
 */
package fr.evralix.app.model

import android.net.Uri
import fr.evralix.app.ui.KwitApp
import fr.evralix.model.explore.VideoSource
import kotlinx.coroutines.tasks.await

/**
 * A null source throws SourceNotSupported; firebase paths resolve under videos/articles/ in
 * explore storage.
 */
suspend fun ExploreVideo.getVideoURL(): Uri = when (source ?: throw SourceNotSupported()) {
	VideoSource.firebase -> KwitApp.instance!!.getStorage("explore").getReference("videos/articles/$path").downloadUrl.await()
}
