/*
 * Forwards every font, link and image hook to another Markdown, so a subclass can override only
 * the hooks it needs.
 */
package fr.evralix.applib

import fr.evralix.applib.drawing.Drawing

/**
 * Any hook not overridden here keeps the behaviour of the wrapped Markdown.
 */
class MarkdownChain(val next: Markdown): Markdown() {
    override fun linkFont(font: Font) = next.linkFont(font)
    override fun italicsFont(font: Font) = next.italicsFont(font)
    override fun boldFont(font: Font) = next.boldFont(font)
    override fun strikethroughFont(font: Font) = next.strikethroughFont(font)
    override fun handleLink(url: String) = next.handleLink(url)
    override fun provideImage(name: String, font: Font): Drawing? = next.provideImage(name, font)
}
