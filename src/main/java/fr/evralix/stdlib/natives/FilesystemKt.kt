/*
 * Extensions that let an AbsolutePath call Filesystem operations directly, each forwarding to the
 * shared Filesystem.fs, plus a helper that writes through a temporary sibling file. String calls
 * default to UTF-8.
 */
package fr.evralix.stdlib.natives

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.threadLocalRandom

import java.io.IOException

// Saves into a randomly named sibling file first, then moves it over the target; on failure the temp file is removed
fun AbsolutePath.writeWithTempFile(saveToTemp: (AbsolutePath) -> Unit) {
	// The temp name appends ".tmp." and a non-negative random long to the relative path, e.g.
	// "cfg/a.json" becomes "cfg/a.json.tmp.42", so it shares the target's directory.
	val path = root / "$relative.tmp.${threadLocalRandom.nextLong(0, Long.MAX_VALUE)}"
	try {
		// The parent directory is created first so the temp file, which sits beside the target,
		// can be written.
		ensureParentExists()
		saveToTemp(path)
		// The old target is removed before the temp file is moved onto its name.
		delete()
		path.rename(this)
	} catch (e: Exception) {
		// The temp file is removed and the error is passed on to the caller.
		path.delete()
		throw e
	}
}

fun AbsolutePath.createTextFile(content: String, charset: String = Charsets.UTF_8.name()) = Filesystem.fs.createTextFile(this, content, charset)
fun AbsolutePath.createZipFile(files: Map<String, ByteArray>) = Filesystem.fs.createZipFile(this, files)
fun AbsolutePath.writeJson(json: Any?) = Filesystem.fs.writeJson(this, json)
@Throws(IOException::class)
fun AbsolutePath.readJson(): Any? = Filesystem.fs.readJson(this)
fun AbsolutePath.delete() = Filesystem.fs.delete(this)
fun AbsolutePath.rename(to: AbsolutePath) = Filesystem.fs.rename(this, to)
@Throws(IOException::class)
fun AbsolutePath.copy(to: AbsolutePath, overwrite: Boolean) = Filesystem.fs.copy(this, to, overwrite)
fun AbsolutePath.readString(charset: String = Charsets.UTF_8.name()): String = Filesystem.fs.readString(this, charset)
fun AbsolutePath.writeString(content: String, charset: String = Charsets.UTF_8.name()) = Filesystem.fs.writeString(this, content, charset)
val AbsolutePath.size: Long
	get() = Filesystem.fs.size(this)
fun AbsolutePath.list(): List<AbsolutePath> = Filesystem.fs.list(this)
val AbsolutePath.lastModified: Instant
	get() = Filesystem.fs.lastModified(this)
fun AbsolutePath.isFile(): Boolean = Filesystem.fs.isFile(this)
/**
 * Returns the receiver so the call can be chained before a write.
 */
fun AbsolutePath.ensureParentExists(): AbsolutePath {
	Filesystem.fs.ensureParentExists(this)
	return this
}
fun AbsolutePath.mkdirs() = Filesystem.fs.mkdirs(this)
