package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.applib.ValidationException
import fr.evralix.applib.onClick
import fr.evralix.applib.shake
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.extensions.finish
import fr.evralix.stdlib.extensions.launchMain

fun Button.onClickFinish(finisher: Finisher<Unit>): Button = onClick { finish(finisher) }

/**
 * Animates only when more than one click callback is registered, so a button with no other handler
 * gives no press feedback.
 */
fun <V : KView> V.addButtonAnimation(): V = onClick("buttonAnim") {
    if (onClickCallbacks.values.size > 1) {
        val viewAnimator = animator
        viewAnimator.launchMain {
            // Large buttons get a deeper press effect
            val f = if (PX.pixelsPerDP.let { currentWidth > 100 * it } && currentHeight > 55 * PX.pixelsPerDP) .95f else .97f
            // join() lets the shrink finish before scaling back to 1.
            viewAnimator.animate(this@addButtonAnimation::scale, 60.ms, 1f, f).join()
            viewAnimator.animate(this@addButtonAnimation::scale, 60.ms, to = 1f)
        }
    }
}

fun <T> Button.validating(getValidValue: () -> T, onClickValid: suspend (T) -> Unit) = apply {
    isClickable %= true
    // Enabled exactly while getValidValue() does not throw.
    isEnabled.bind {
        try {
            getValidValue()
            true
        } catch (e: Exception) {
            false
        }
    }
    onClick {
        val validValue = try {
            getValidValue()
        } catch (e: Exception) {
            // Only a ValidationException with a source shakes it; any other failure silently skips
            // onClickValid.
            if (e is ValidationException) e.source?.shake()
            return@onClick
        }
        onClickValid(validValue)
    }
}
