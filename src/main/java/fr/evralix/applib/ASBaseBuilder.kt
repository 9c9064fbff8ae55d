/*
 * Gives builders a shared DSL in which a label is a button with a null click handler, so
 * subclasses only implement button(Text, onClick).
 */
package fr.evralix.applib

abstract class ASBaseBuilder(var defaultFont: Font?) {
    abstract fun button(text: Text, onClick: (suspend () -> Unit)?)

    fun label(text: Text) = button(text, null)
    /**
     * Throws if no font is passed and defaultFont is null.
     */
    fun label(text: String, font: Font = defaultFont!!) = label(Text(text, font))
    operator fun Text.unaryPlus() = label(this)

    operator fun Text.invoke(onClick: suspend () -> Unit) = button(this, onClick)
    operator fun String.unaryPlus() = label(this)
    fun button(text: String, font: Font, onClick: suspend () -> Unit) = button(Text(text, font), onClick)
}
