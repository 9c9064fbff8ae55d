/*
 * Names the two parts of a title and content pair; map returns the argument matching the constant.
 */
package fr.evralix.stdlib.extensions

enum class TitledPart {
    title,
    content;

    fun <T> map(title: T, content: T) = when(this) {
        TitledPart.title -> title
        TitledPart.content -> content
    }

    companion object {
        @JvmField val values = values()
    }
}
