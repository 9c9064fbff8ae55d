package fr.evralix.applib.jetpackcompose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Ignores the first launch, then shakes the animatable left and right back to rest
suspend fun shakeOnChange(
    isFirstLaunch: MutableState<Boolean>?,
    state: State<Boolean>,
    animatable: Animatable<Float, AnimationVector1D>
) {
    // The first call only clears the flag and does not shake.
    if (isFirstLaunch != null && isFirstLaunch.value) {
        isFirstLaunch.value = false
        return
    }
    state.value
    // Five tweens of 50 ms each give about 250 ms in total, always ending at 0.
    for (offset in floatArrayOf(-10F, 10F, -10F, 10F, 0F)) {
        animatable.animateTo(offset, tween(50))
    }
}
