/*
 * Writes XML straight into an Appendable through a Kotlin DSL. Each Tag tracks whether its start
 * tag has been ended with '>'; a child tag, text or CDATA ends it first, and closing writes ' />'
 * if nothing was added. Attributes go through the shared Elements, which writes to the same
 * Appendable, so they must come between '<name' and the first content.
 */
package fr.evralix.stdlib

import fr.evralix.stdlib.extensions.toSanitizedLink
import fr.evralix.stdlib.uri.Url

class XmlBuilder(private val appendable: Appendable) {

    @JvmField
    val elements = Elements(appendable)

    companion object {
        // The outer Tag starts with hasContent = true, so it writes no '>' or end tag; only its
        // children follow the declaration.
        fun xml(charsetName: String, build: XmlBuilder.Tag.() -> Unit) =
                StringBuilder()
                        .append("""<?xml version="1.0" encoding="$charsetName"?>""").appendLine()
                        .also { a -> Tag(XmlBuilder(a), hasContent = true).build() }
                        .toString()
    }

    class Tag(
            val xmlBuilder: XmlBuilder,
            private var hasContent: Boolean) {

        private val appendable = xmlBuilder.appendable

        private fun internalSetHasContent() {
            if (!hasContent) {
                appendable.append('>')
                hasContent = true
            }
        }

        fun internalOpenTag(tagName: String): Tag {
            internalSetHasContent()
            appendable.append('<').append(tagName)
            return Tag(xmlBuilder, false)
        }

        fun internalCloseTag(tagName: String) {
            if (hasContent)
                appendable.append("</").append(tagName).append('>')
            else
                appendable.append(" />")
        }

        /**
         * Attributes run before content so they land inside the start tag: "a"({ "href"("x") }) {
         * +"hi" } writes <a href="x">hi</a>, and "br"() writes <br />.
         */
        operator fun String.invoke(tags: Elements.() -> Unit = {}, content: Tag.() -> Unit = {}) {
            val tag = internalOpenTag(this)
            xmlBuilder.elements.tags()
            tag.content()
            tag.internalCloseTag(this)
        }

        operator fun String.unaryPlus() {
            internalSetHasContent()
            // The text is appended as given, with no escaping.
            appendable.append(this)
        }

        fun sane(content: String) {
            internalSetHasContent()
            appendable.append("<![CDATA[").append(content).append("]]>")
        }

    }

    class Elements(private val appendable: Appendable) {

        operator fun String.invoke(value: String) {
            // Values go inside the quotes as given; only the Url overload passes through
            // toSanitizedLink.
            appendable.append(' ').append(this).append("=\"").append(value).append('"')
        }

        operator fun String.invoke(url: Url) {
            appendable.append(' ').append(this).append("=\"").append(url.toString().toSanitizedLink()).append('"')
        }

    }

}
