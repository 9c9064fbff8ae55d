/*
 * Path value made of a root and a root-relative string joined by '/', with name helpers and a /
 * operator for descending into children.
 */
package fr.evralix.stdlib.natives

data class AbsolutePath(val root: PathRoot, val relative: String) {
    val name: String get() = relative.substringAfterLast('/')
    /**
     * Unlike name, this reads the full path, so with root "/data" and an empty relative it gives
     * "data" while name gives "".
     */
    val fileName: String get() = toString().substringAfterLast('/')
    val absolutePath: String get() = "$root/$relative".trimEnd('/')
    override fun toString(): String = absolutePath
    operator fun div(child: String): AbsolutePath = AbsolutePath(root, "$relative/$child")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AbsolutePath) return false
        if (root != other.root) return false
        if (relative != other.relative) return false
        return true
    }
    override fun hashCode(): Int {
        var result = root.hashCode()
        result = 31 * result + relative.hashCode()
        return result
    }
}
