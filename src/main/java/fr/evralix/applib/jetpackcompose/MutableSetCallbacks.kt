/*
 * A property delegate stored in a Compose MutableState, which runs optional hooks with the new
 * value just before and just after each write.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.runtime.MutableState

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class MutableSetCallbacks<R, T>(
  private val state: MutableState<T>,
  private val beforeSet: ((T) -> Unit)?,
  private val didSet: ((T) -> Unit)?,
): ReadWriteProperty<R, T> {
  override fun getValue(thisRef: R, property: KProperty<*>) = state.value
  /**
   * The hooks run on every set, even when the value does not change.
   */
  override fun setValue(thisRef: R, property: KProperty<*>, value: T) {
    beforeSet?.let { it(value) }
    state.value = value
    didSet?.let { it(value) }
  }
}
