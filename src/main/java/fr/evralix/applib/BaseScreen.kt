/*
 * Base screen that overrides the Screen interface's animation, text-measurement and navigation
 * methods by delegating each to the interface's own implementation, and adds double-tap-to-quit
 * back handling. handleBack first offers the back press to the root view. Only when the root does
 * not consume it does the time since the last recorded back tap decide between showing a
 * confirmation toast and letting the system quit.
 */
package fr.evralix.applib

import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.GetSet
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Settable
import fr.evralix.stdlib.seconds
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

abstract class BaseScreen : Screen {
    val animJob: CompletableJob = Job()
    /**
     * Like the overrides below it, this only calls the Screen default with the same arguments.
     */
    override fun animate(prop: GetSet<Float>, duration: Duration, from: Float, to: Float, parent: Job?, iterations: Int, interpolator: StdInterpolator) = super.animate(prop, duration, from, to, parent, iterations, interpolator)
    override fun animate(prop: Settable<in Float>, duration: Duration, from: Float, to: Float, parent: Job?, iterations: Int, interpolator: StdInterpolator) = super.animate(prop, duration, from, to, parent, iterations, interpolator)
    override fun animate(prop: KMutableProperty0<Float>, duration: Duration, from: Float, to: Float, parent: Job?, iterations: Int, interpolator: StdInterpolator) = super.animate(prop, duration, from, to, parent, iterations, interpolator)
    override fun compactSizeFor(text: Text, maxWidth: Float) = super.compactSizeFor(text, maxWidth)
    override fun fontHeight(text: Text) = super.fontHeight(text)
    override fun navigateBackHereCallback(transition: Transition, callback: (suspend () -> Unit)?) = super.navigateBackHereCallback(transition, callback)

    /**
     * Starting at Instant(0) means the first back press always falls outside the window and shows
     * the toast.
     */
    private var lastBackTapTime = Instant(0)
    private val maxDoubleTapTimeInterval = 2.seconds

    override fun handleBack(confirmQuit: String): Boolean {
        // If the root consumes back, the result is false and the double-tap timestamp stays
        // unchanged.
        return !root.handleBack() && run {
            // Double-tap to leave application...
            if (lastBackTapTime + maxDoubleTapTimeInterval < Instant.now()) {
                toast(confirmQuit, false)
                lastBackTapTime = Instant.now()
                false // The application handled the back action
            } else {
                true // Double tapped: the back action will be handled by the system (i.e. the app quits)
            }
        }
    }
}
