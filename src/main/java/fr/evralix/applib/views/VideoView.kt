/*
 * Playable video view with an owned, observable media URL, error callback and pause.
 */
package fr.evralix.applib.views

import androidx.media3.common.PlaybackException
import fr.evralix.applib.KView
import fr.evralix.stdlib.obs.OwnedVar

interface VideoView : KView {
    val mediaUrl: OwnedVar<VideoView, String?>
    var onError: ((PlaybackException) -> Unit)?
    fun pause()
}
