/*
 * Wraps a Media3 PlayerView as a VideoView. An ExoPlayer is built when the view attaches or the
 * display comes to the foreground, and released when it detaches or goes to the background; the
 * playback position is carried over between players. Fullscreen works by navigating the display to
 * this view and later back to the saved content. isTransitioningWithFullscreen marks that
 * navigation so the attach and detach it causes keep the player. A user-started play enters
 * fullscreen and a user pause leaves it, by clicking the view's own fullscreen buttons. mediaUrl
 * changes go to the live player, or are applied when the next one is built.
 */
package fr.evralix.applib.android.views

import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.media3.ui.R
import fr.evralix.applib.KView
import fr.evralix.applib.Transitions
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.AndroidKView
import fr.evralix.applib.ownedVar
import fr.evralix.applib.views.VideoView
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.extensions.launchMain
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.OwnedVar
import fr.evralix.stdlib.obs.observe

class AndroidVideoView(
	display: AndroidDisplay,
	val view: PlayerView = PlayerView(display.activity),
): AndroidKView(display, view), VideoView {
	private var isFullscreen = false
	/**
	 * True while setFullscreen's navigation runs. Attach, detach and button clicks are ignored
	 * during that time.
	 */
	private var isTransitioningWithFullscreen = false
	/**
	 * Milliseconds saved by destroyPlayer and restored by setupPlayer. It is reset to 0 when the
	 * URL changes while no player exists.
	 */
	private var position = 0L
	override var onError: ((PlaybackException) -> Unit)? = null
	override val mediaUrl: OwnedVar<VideoView, String?> = ownedVar<VideoView, String?>(null).onChange { updatePlayerWithMediaUrl(it, view.player) }

	init {
		val settingsButton = view.findViewById<View>(R.id.exo_settings)
		settingsButton!!.visibility = View.GONE

		view.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
		view.controllerAutoShow = true
		view.controllerShowTimeoutMs = 3_000
		view.controllerHideOnTouch = true

		view.setShowShuffleButton(false)
		view.setRepeatToggleModes(0)
		view.setShowPreviousButton(false)
		view.setShowNextButton(false)
		view.setShowShuffleButton(false)
		view.setShowSubtitleButton(false)
		view.setShowVrButton(false)

		view.setFullscreenButtonClickListener { isFullscreen ->
			setFullscreen(isFullscreen)
		}
		view.addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener {
			override fun onViewAttachedToWindow(v: View) {
				// Keep the current player while moving to or from fullscreen
				if (!isTransitioningWithFullscreen) {
					setupPlayer()
				}
			}

			override fun onViewDetachedFromWindow(v: View) {
				if (!isTransitioningWithFullscreen) {
					destroyPlayer()
				}
			}
		})
		// Leaving the foreground releases the player even while the view stays attached. Coming
		// back builds a new one at the saved position.
		observe { display.isInForeground }.onChange { inForeground ->
			if (inForeground) setupPlayer() else destroyPlayer()
		}
	}

	/**
	 * Display content to restore when fullscreen ends. It is set only while fullscreen is on.
	 */
	var savedSource: KView? = null

	private fun setFullscreen(value: Boolean) {
		// A repeat of the current state, or a request during a running transition, is dropped.
		// Button clicks made by setViewFullScreen therefore cannot re-enter.
		if (isFullscreen == value) return
		if (isTransitioningWithFullscreen) return
		isFullscreen = value
		display.launchMain {
			isTransitioningWithFullscreen = true
			if (!value) {
				// Go back to where we were
				if (savedSource != null) {
					display.navigate(savedSource!!, Transitions.replace)
				} else assertionFailed(IllegalStateException("Source is null while going out of video fullscreen"))
				savedSource = null
				// Release the back press listener
				onBackPressedCallback = null
			} else {
				// Save current source
				savedSource = display.root.content
				// Go to fullscreen in place
				display.navigate(this@AndroidVideoView, Transitions.replace)
				// Setup back press listener
				onBackPressedCallback = {
					// Exit fullscreen
					setViewFullScreen(false)
				}
			}
			isTransitioningWithFullscreen = false
		}
	}
	/**
	 * Clicks the enter or exit fullscreen button so the PlayerView updates its button state and
	 * calls the listener, which then reaches setFullscreen.
	 */
	private fun setViewFullScreen(value: Boolean) {
		// Hack: If we're in a transition with fullscreen, return
		if (isTransitioningWithFullscreen) return
		view.findViewById<View>(if (value) R.id.exo_fullscreen else R.id.exo_minimal_fullscreen)!!.performClick()
	}

	private fun setupPlayer() {
		// Attach and foreground can both fire. This return stops a second player from being built.
		if (view.player != null) return

		val player = ExoPlayer.Builder(display.activity).build()

		player.addListener(object: Player.Listener {
			override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
				// Changes made by the code itself, such as the pause at STATE_ENDED, do not toggle
				// fullscreen.
				if (reason != Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST) return
				if (playWhenReady) view.hideController() // Hide controller when playing
				// Hack: Enter/leave fullscreen
				if (playWhenReady != isFullscreen) setViewFullScreen(playWhenReady)
			}

			override fun onPlaybackStateChanged(playbackState: Int) {
				// Stop playing once the video has ended
				if (playbackState == Player.STATE_ENDED) {
					player.playWhenReady = false
				}
			}

			override fun onPlayerError(error: PlaybackException) {
				if (logger.isErrorEnabled) {
					logger.log(LoggingLevel.ERROR, "[#VIDEO] Playback exception", error)
				}
				onError?.invoke(error)
			}
		})

		// The URL is applied before seeking, so the saved position refers to the current media.
		updatePlayerWithMediaUrl(mediaUrl.get(), player)

		player.seekTo(position)
		view.player = player
	}

	private fun updatePlayerWithMediaUrl(url: String?, player: Player?) {
		// URL changes with no live player are applied later in setupPlayer, from the start.
		if (player == null) {
			// The next player then starts the new media from 0 rather than from the old position.
			position = 0L
			return
		}
		if (url == null) {
			player.clearMediaItems()
		} else {
			player.setMediaItem(MediaItem.fromUri(url))
			player.prepare()
		}
	}

	private fun destroyPlayer() {
		val player = view.player ?: return
		// Read before release so a later setupPlayer can seek back to this point.
		position = player.currentPosition
		player.release()
		view.player = null
	}

	override fun pause() {
		view.player?.pause()
	}
}
