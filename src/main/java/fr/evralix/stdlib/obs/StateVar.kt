/*
 * Keeps a value both in a Compose state and in a Var, so Compose readers and Var observers see the
 * same updates.
 */
package fr.evralix.stdlib.obs

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import fr.evralix.stdlib.GetSet

class StateVar<T>(initial: T): GetSet<T> {
    private var state by mutableStateOf(initial)
    val obs = Var(initial)
    override fun get(): T {
        state // reading the state subscribes Compose to changes
        return obs.get()
    }
    override fun set(value: T) {
        // Equal values are dropped before reaching either holder, so neither Compose nor the Var's
        // callbacks fire.
        if (value != state) {
            state = value
            obs.set(value)
        }
    }
}
