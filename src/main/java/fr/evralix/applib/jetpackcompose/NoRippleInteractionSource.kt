/*
 * Turns every interaction into a no-op, so anything collecting interactions from this source never
 * receives an event.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class NoRippleInteractionSource : MutableInteractionSource {
    override val interactions: Flow<Interaction> = emptyFlow()
    override suspend fun emit(interaction: Interaction) {}
    /**
     * Returns true so callers treat the interaction as delivered, although it is dropped.
     */
    override fun tryEmit(interaction: Interaction) = true
}
