/*
 * Holds an action sheet's groups. Its Builder adds a one-item group for each top-level label or
 * button and one group for each group block, in call order.
 */
package fr.evralix.applib

import fr.evralix.stdlib.datatypes.Color

class ActionSheet(
    vararg val groups: ASGroup,
) {
    class Builder(var background: Color? = null, defaultFont: Font? = null) : ASBaseBuilder(defaultFont) {
        val groups = mutableListOf<ASGroup>()

        override fun button(text: Text, onClick: (suspend () -> Unit)?) {
            // Top-level items use the builder's background, which must be non-null here.
            groups.add(ASGroup(background!!, ASItem(text, onClick)))
        }

        fun group(background: Color = this.background!!, f: ASGroup.Builder.() -> Unit) {
            groups.add(ASGroup.Builder(background, defaultFont).apply(f).build())
        }

        fun build(): ActionSheet = ActionSheet(*groups.toTypedArray())
    }
}
