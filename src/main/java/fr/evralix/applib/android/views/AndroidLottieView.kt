/*
 * Shows a Lottie animation inside a platform view and drives it through the LottieView contract.
 * Setting the key loads a new animation and rewinds it to frame 0, and each composition load
 * publishes its bounds as the observable intrinsic size used for layout. Colour and opacity
 * overrides are value callbacks registered on key paths. The play method sets the repeat count,
 * repeat mode and frame range, then links the animator's end and cancel events to a coroutine Job,
 * so callers can wait for, pause or cancel the animation through the returned Animation.
 */
package fr.evralix.applib.android.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView.ScaleType.CENTER_CROP
import android.widget.ImageView.ScaleType.FIT_CENTER
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieDrawable.RESTART
import com.airbnb.lottie.LottieDrawable.REVERSE
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import fr.evralix.applib.Animation
import fr.evralix.applib.LottieView
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.AndroidKView
import fr.evralix.applib.android.toSize2D
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.Way
import fr.evralix.stdlib.Way.backward
import fr.evralix.stdlib.Way.forward
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Var
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

class AndroidLottieView(
  display: AndroidDisplay,
  animationFilename: String?,
  aspectFill: Boolean,
  @JvmField val view: LottieAnimationView = LottieAnimationView(display.activity),
): AndroidKView(display, view), LottieView {
  override var key: String = "<uninitialized>"
    set(value) {
      if (field != value) {
        field = value
        view.setAnimation(value)
        view.frame = 0
      }
    }

  override var intrinsicSize: Size2D by Var(Size2D.ZERO)

  init {
    // Load failures are reported with the key in use at the time of the failure.
    view.setFailureListener { t -> assertionFailed(t, "Lottie error for key $key") }

    view.scaleType = if (aspectFill) CENTER_CROP else FIT_CENTER

    view.addLottieOnCompositionLoadedListener { c ->
      val bounds = c.bounds
      intrinsicSize = bounds.toSize2D()
    }

    if (animationFilename != null) key = animationFilename
  }
  /**
   * The size is scaled to keep the animation's aspect ratio, and a zero size on either axis gives
   * 0. For bounds of 200×100 and a height of 50, the result is 200 × (50 / 100) = 100.
   */
  override fun intrinsicWidth(height: Float?): Float? {
    val s = intrinsicSize
    return when {
      s.width == 0f -> s.width
      height == null -> s.width
      s.height == 0f -> 0f
      else -> s.width * (height / s.height)
    }
  }

  override fun intrinsicHeight(width: Float?): Float? {
    val s = intrinsicSize
    return when {
      s.height == 0f -> s.height
      width == null -> s.height
      s.width == 0f -> 0f
      else -> s.height * (width / s.width)
    }
  }

  override fun goToMarker(marker: String) {
    // The callback returns false, so the marker is applied on one composition load only. If the
    // marker name is not found, the frame does not change.
    onCompositionLoaded { c -> c.getMarker(marker)?.let { view.frame = it.startFrame.toInt() }; false }
  }

  // The callback keeps being invoked on each composition load for as long as it returns true
  private fun onCompositionLoaded(cb: (LottieComposition) -> Boolean) {
    var active = true
    // Once the callback returns false, `active` stays false and the short-circuit stops any
    // further calls. The listener itself stays registered.
    view.addLottieOnCompositionLoadedListener { c -> active = active && cb(c) }
  }

  override fun isRunning(): Boolean = view.isAnimating

  override fun overrideFillColor(vararg keys: String, color: Color): LottieView {
    view.addValueCallback(KeyPath(*keys), LottieProperty.COLOR) { color.argb }
    return this
  }

  override fun overrideStrokeColor(vararg keys: String, color: Color): LottieView {
    view.addValueCallback(KeyPath(*keys), LottieProperty.STROKE_COLOR) { color.argb }
    return this
  }

  override fun setEnabled(keys: Array<String>, enabled: Boolean): LottieView {
    view.addValueCallback(KeyPath(*keys), LottieProperty.OPACITY) { if (enabled) 100 else 0 }
    return this
  }

  override fun autoPlay(repeatWay: Way, count: Int?): LottieView {
    // Lottie counts the repeats after the first play. A count of 3 gives repeatCount 2, which is
    // three plays in all, and a null count repeats without end.
    view.repeatCount = count?.let { it - 1 } ?: LottieDrawable.INFINITE
    view.repeatMode = repeatWay.repeatMode()
    view.playAnimation()
    return this
  }

  override var frame: Int
    get() = view.frame
    set(value) {
      view.frame = value
    }

  override var speed: Float
    get() = view.speed
    set(value) {
      view.speed = value
    }

  override fun play(iterations: Int, repeatWay: Way, from: String?, until: String?, parent: Job?): Animation {
    view.repeatCount = iterations - 1
    view.repeatMode = repeatWay.repeatMode()
    // The full range is restored first, so bounds from an earlier call do not carry over when only
    // one end is given.
    view.setMinAndMaxProgress(0.0f, 1.0f)
    if (from == null) view.setMinProgress(0.0f)
    else view.setMinFrame(from)
    if (until == null) view.setMaxProgress(1.0f)
    else view.setMaxFrame(until)
    // The job is a child of the parent, so cancelling the parent also cancels this animation.
    val job = Job(parent)
    val lottieAnimation = LottieAnimation(job)
    view.addAnimatorListener(object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        // Each listener removes itself, so a later play call does not complete or cancel this job.
        view.removeAnimatorListener(this)
        job.complete()
      }

      override fun onAnimationCancel(animation: Animator) {
        view.removeAnimatorListener(this)
        job.cancel()
      }
    })
    view.playAnimation()
    return lottieAnimation
  }

  /**
   * A cancelled job, whether it was cancelled by cancel(), by its parent or by the animator, stops
   * the view's animation. A normal completion leaves the view as it is.
   */
  private inner class LottieAnimation(override val job: Job): Animation {
    init {
      job.invokeOnCompletion { e ->
        when (e) {
          is CancellationException -> view.cancelAnimation()
          else                     -> {
          }
        }
      }
    }

    override fun pause() {
      // Pause and resume have no effect once the job has finished.
      if (job.isActive) view.pauseAnimation()
    }

    override fun resume() {
      if (job.isActive) view.resumeAnimation()
    }

    override fun cancel() {
      job.cancel()
    }
  }

  private fun Way.repeatMode() = when (this) {
    forward  -> RESTART
    backward -> REVERSE
  }

}
