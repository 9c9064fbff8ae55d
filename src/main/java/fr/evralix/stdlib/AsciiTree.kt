package fr.evralix.stdlib

object AsciiTree {
    /** Creates an accurate text representation of the tree starting with the given root and defined by the listing function. */
    @JvmStatic fun <T> drawTree(root: T, label: (T) -> String = { it.toString() }, children: (T) -> List<T>) =
        drawForest(listOf(root), label, children)

    /** Displays a forest of trees */
    @JvmStatic fun <T> drawForest(roots: List<T>, label: (T) -> String = { it.toString() }, children: (T) -> List<T>): String =
        StringBuilder("\n").apply {
            // Only the last root gets the closing corner; an empty list yields just "\n", and
            // every node line ends with a newline.
            roots.forEachIndexed { i, root ->
                drawTree0(this, 0, i == roots.lastIndex, root, children, label)
            }
        }.toString()

    /** A tree representation of the given JSON object (or map thereof). */
    @JvmStatic fun drawJsonTree(json: Any?): String {
        // Non-map input, including null, is returned as its toString.
        if (json !is Map<*, *>) return json.toString()
        json as Map<String, Any>
        // Keys are sorted at every level, so output never depends on map iteration order.
        return drawForest(json.entries.toList().sortedBy { it.key },
                          label = { if (it.value is Map<*, *>) it.key else "${it.key}: ${it.value}" },
                          children = { if (it.value is Map<*, *>) (it.value as Map<String, Any>).entries.toList().sortedBy { it.key.toString() } else emptyList() }
        )
    }

    /** A helper function that constructs the tree string buffer.
     * @param depth The depth of the node in the tree (0 for a root).
     * @param isLast Whether the current child in a parent child list is the last one or not. */
    @JvmStatic private fun <T> drawTree0(out: StringBuilder, depth: Int, isLast: Boolean, node: T, children: (T) -> List<T>, label: (T) -> String) {
        // One "|" per ancestor level, so a node at depth 2 is prefixed "||".
        repeat(depth) { out.append("|") }
        out.append(if (isLast) "\u2514" else "\u251C")
        out.append("\u00A0").append(label(node))
        out.append("\n")
        val nodeChildren = children(node)
        // Recursion follows the children function, so a cyclic graph never terminates.
        nodeChildren.forEachIndexed { i, child -> drawTree0(out, depth + 1, i == nodeChildren.lastIndex, child, children, label) }
    }
}
