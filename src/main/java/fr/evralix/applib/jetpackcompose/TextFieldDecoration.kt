/*
 * Composes a text field's decoration inside a box scope: a caller-supplied placeholder followed by
 * the inner field, unless the composer lets the group be skipped.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composer

import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3

internal class TextFieldDecoration(
    private val placeholder: Function2<Composer, Int, Unit>,
    private val innerField: Function2<Composer, Int, Unit>
) : Function3<BoxScope, Composer, Int, Unit> {
    override fun invoke(boxScope: BoxScope, `$composer`: Composer, `$changed`: Int) {
        // Nothing changed and the composer may skip: keep the previous content
        if ((`$changed` and 0x51) == 16 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            // The placeholder is composed before the inner field, and both receive 0 as their
            // changed mask.
            placeholder.invoke(`$composer`, 0)
            innerField.invoke(`$composer`, 0)
        }
    }
}
