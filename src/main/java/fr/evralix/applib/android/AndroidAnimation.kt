/*
 * Runs an Android ValueAnimator from 0 to 1 and maps each frame's fraction onto the range
 * from..to, handing the result to onFrame. A coroutine Job tracks the run. It completes when the
 * animator ends and fails with a CancellationException when the animator is cancelled. Cancelling
 * the job stops the animator at its next frame.
 */
package fr.evralix.applib.android

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.animation.ValueAnimator.ofFloat
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import fr.evralix.applib.Animation
import fr.evralix.applib.StdInterpolator
import fr.evralix.stdlib.Duration
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

class AndroidAnimation(
    duration: Duration,
    private val from: Float,
    private val to: Float,
    interpolator: StdInterpolator,
    parent: Job?,
    iterations: Int,
    private val onFrame: (Float) -> Unit
): AnimatorListenerAdapter(), Animation, AnimatorUpdateListener {
    /**
     * A child of parent, so cancelling the parent also cancels this animation's job.
     */
    override val job: CompletableJob = Job(parent)
    private val animator: ValueAnimator = ofFloat(0f, 1f).apply {
        // repeatCount counts extra runs, so iterations 1 gives 0 (one run) and iterations 3 gives
        // 2. Registering this object routes frame updates and end or cancel events back here.
        this.duration = duration.asMillis; setInterpolator(interpolator.toAndroid()); repeatCount = iterations - 1; addUpdateListener(this@AndroidAnimation); addListener(this@AndroidAnimation)
    }
    /**
     * animatedFraction is already interpolated: from 10, to 30 and fraction 0.25 give 10 + 0.25 ×
     * 20 = 15. Cancelling the animator here triggers onAnimationCancel, which fails the job.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) = if (job.isCancelled) animator.cancel() else onFrame(from + animation.animatedFraction * (to - from))
    override fun onAnimationEnd(animation: Animator) { job.complete() }
    /**
     * Android calls onAnimationCancel before onAnimationEnd, so the job fails first and the later
     * complete() has no effect.
     */
    override fun onAnimationCancel(animation: Animator) { job.completeExceptionally(CancellationException()) }
    override fun cancel() = animator.cancel()
    override fun pause() = animator.pause()
    override fun resume() = animator.resume()
    private fun StdInterpolator.toAndroid(): Interpolator = when (this) {
        StdInterpolator.LINEAR -> LinearInterpolator()
        StdInterpolator.ACCELERATE -> AccelerateInterpolator()
        StdInterpolator.DECELERATE -> DecelerateInterpolator()
        StdInterpolator.ACCELERATE_DECELERATE -> AccelerateDecelerateInterpolator()
    }
    /**
     * Runs after the animator property is built, and delivers the start value synchronously before
     * the first animated frame.
     */
    init { onFrame(from); animator.start() }
}
