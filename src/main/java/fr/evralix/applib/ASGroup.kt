/*
 * Holds a background colour and its items in order. Its Builder turns each label or button call
 * into an ASItem, and build() keeps that order.
 */
package fr.evralix.applib

import fr.evralix.stdlib.datatypes.Color

class ASGroup(
    val background: Color,
    vararg val items: ASItem
) {
    class Builder(var background: Color, defaultFont: Font?) : ASBaseBuilder(defaultFont) {
        val items = mutableListOf<ASItem>()

        override fun button(text: Text, onClick: (suspend () -> Unit)?) {
            items.add(ASItem(text, onClick))
        }

        fun build(): ASGroup = ASGroup(background, *items.toTypedArray())
    }
}
