/*
 * Root directory string; / builds an AbsolutePath beneath it and asAbsolutePath names the root
 * itself.
 */
package fr.evralix.stdlib.natives

data class PathRoot(val path: String) {
	operator fun div(relative: String): AbsolutePath = AbsolutePath(this, relative)
	override fun toString(): String = path
	val asAbsolutePath: AbsolutePath get() = AbsolutePath(this, "")
}
