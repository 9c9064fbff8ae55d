/*
 * Gives displays a shared animation job and a double-back-to-quit check that shows a confirmation
 * toast on the first unhandled back tap.
 */
package fr.evralix.applib

import fr.evralix.android.uicommons.modifiers.KwitToastPosition
import fr.evralix.android.uicontrols.general.LoadingIndicator
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.getSeconds
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

abstract class BaseDisplay : Display {

	@JvmField val animJob: CompletableJob = Job()

	private var lastBackTapTime = Instant(0L)
	private val maxDoubleTapTimeInterval = getSeconds(2)

	/** Returns true when back was tapped twice within [maxDoubleTapTimeInterval]. */
	override fun handleBack(confirmQuit: String): Boolean {
		var consumed = false
		// Acts only when the loading indicator is shown or the root view did not handle back;
		// otherwise consumed stays false.
		if (LoadingIndicator.isShown || !root.handleBack()) {
			// A tap more than two seconds after the last toast shows the toast again and restarts
			// the window; a tap within the window consumes back.
			if (lastBackTapTime + maxDoubleTapTimeInterval < Instant.now()) {
				toast(confirmQuit, false, position = KwitToastPosition.bottom, duration = getSeconds(2))
				lastBackTapTime = Instant.now()
			}
			else consumed = true
		}
		return consumed
	}
}
