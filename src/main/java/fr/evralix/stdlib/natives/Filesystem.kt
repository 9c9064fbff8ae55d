/*
 * Storage operations addressed by AbsolutePath, behind one interface whose single shared
 * implementation is held in the companion. Text and string calls take a charset by name, and JSON
 * is read and written as untyped values.
 */
package fr.evralix.stdlib.natives

import fr.evralix.stdlib.Instant

import java.io.IOException

interface Filesystem {
	@Throws(IOException::class) fun copy(from: AbsolutePath, to: AbsolutePath, overwrite: Boolean)
	fun createTextFile(path: AbsolutePath, content: String, charset: String)
	fun createZipFile(path: AbsolutePath, files: Map<String, ByteArray>)
	fun delete(path: AbsolutePath)
	fun ensureParentExists(path: AbsolutePath)
	fun isFile(path: AbsolutePath): Boolean
	fun lastModified(path: AbsolutePath): Instant
	fun list(path: AbsolutePath): List<AbsolutePath>
	fun mkdirs(path: AbsolutePath)
	fun writeJson(path: AbsolutePath, json: Any?)
	fun readString(path: AbsolutePath, charset: String): String
	fun rename(from: AbsolutePath, to: AbsolutePath)
	fun size(path: AbsolutePath): Long
	@Throws(IOException::class) fun readJson(path: AbsolutePath): Any?
	fun writeString(path: AbsolutePath, content: String, charset: String)

	companion object {
		// Must be assigned before any extension in FilesystemKt is used; reading it earlier throws
		// UninitializedPropertyAccessException.
		lateinit var fs: Filesystem
	}
}
