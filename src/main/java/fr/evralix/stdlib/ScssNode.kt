/*
 * Parses a small subset of SCSS into a tree and prints it back with four-space indentation. parse
 * first strips comments, then walks the text from one '{', '}' or ';' to the next, building
 * ScssInnerNode blocks for selectors and ScssRule leaves for declarations and @include lines. Each
 * inner node keeps its parent, so a '}' climbs back up, and appendTo walks the tree depth-first.
 */
package fr.evralix.stdlib

sealed class ScssNode {

    abstract fun appendTo(a: Appendable, nesting: Int)

    override fun toString(): String =
            StringBuilder().apply { appendTo(this, 0) }.toString()

    companion object {
        // Returns the node that is current when no '}' or ';' remains, which is the root only if
        // every block was closed; trailing text with neither terminator is dropped, and a '}' with
        // no open block throws on parent!!.
        fun parse(rawText: String): ScssInnerNode {
            // Strip line comments, except where the line ends with ':' before the "//" (e.g. URLs)
            val text = rawText
                    .lines()
                    .joinToString("\n") { if (it.substringBefore("//").endsWith(':')) it else it.substringBefore("//") }
                    .let { text ->
                        var rest: CharSequence = text
                        do {
                            val i1 = rest.indexOf("/*")
                            if (i1 < 0) break
                            // An unclosed block comment is cut through to the end of the text,
                            // since i2 = length - 2 makes i2 + 1 the last index.
                            val i2 = rest.indexOf("*/", i1).let { if (it < 0) rest.length - 2 else it }
                            rest = rest.removeRange(i1..i2 + 1)
                        } while (true)
                        rest.toString()
                    }

            // The root has an empty selector, so printing it wraps everything in a block opened by
            // a bare ' {'.
            var currentNode = ScssInnerNode("", null, mutableListOf())
            var i = 0
            do {
                val iOpen = text.indexOf('{', i)
                val iClose = text.indexOf('}', i)
                val iSemi = text.indexOf(';', i)
                val j = listOf(iClose, iSemi).filter { it >= 0 }.minOrNull() ?: break
                // A '{' opens a block only when a later '}' exists and it precedes that '}' and
                // any ';'.
                if (iOpen in 0..iClose && (iSemi < 0 || iOpen < iSemi)) {
                    val newNode = ScssInnerNode(text.substring(i, iOpen).trim(), currentNode, mutableListOf())
                    currentNode.children.add(newNode)
                    currentNode = newNode
                    i = iOpen + 1
                } else {
                    // Example: 'color: red;' gives key 'color' and value 'red'; a statement with
                    // no ':' before its terminator, such as 'foo;', adds nothing.
                    val k = text.indexOf(':', i)
                    val statement = text.substring(i, j).trim()
                    if (statement.startsWith("@include")) {
                        // 8 is the length of "@include", so '@include mixin(1);' gives key
                        // '@include' and value 'mixin(1)'.
                        currentNode.children.add(ScssRule("@include", statement.substring(8).trim()))
                    } else if (k in 0..j) {
                        currentNode.children.add(ScssRule(text.substring(i, k).trim(), text.substring(k + 1, j).trim()))
                    }
                    if (j == iClose) {
                        currentNode = currentNode.parent!!
                    }
                    i = j + 1
                }
            } while (true)
            return currentNode
        }
    }

    class ScssInnerNode(val selector: String, val parent: ScssInnerNode?, val children: MutableList<ScssNode>) : ScssNode() {

        override fun appendTo(a: Appendable, nesting: Int) {
            repeat(nesting) { a.append("    ") }
            a.append("$selector {").appendLine()
            for (child in children)
                child.appendTo(a, nesting + 1)
            repeat(nesting) { a.append("    ") }
            a.append("}").appendLine()
        }

    }

    class ScssRule(val key: String, val value: String) : ScssNode() {

        override fun appendTo(a: Appendable, nesting: Int) {
            repeat(nesting) { a.append("    ") }
            a.append("$key: $value;").appendLine()
        }

    }

}
