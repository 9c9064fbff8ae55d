/*
 * Adds "/" path-joining operators on File and a using alias for use.
 */
package fr.evralix.stdlib.jvm

import java.io.Closeable
import java.io.File

operator fun File.div(relative: String): File = File(this, relative)
/**
 * Joins each segment in turn, so dir / listOf("a", "b") gives dir/a/b, and an empty list returns
 * this.
 */
operator fun File.div(relative: List<String>): File = relative.fold(this) { file, relativeSon -> file / relativeSon }

inline fun <T: Closeable?, R: Any?> T.using(block: T.() -> R): R = use(block)
