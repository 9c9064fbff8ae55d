/*
 * Implements the Filesystem interface on top of java.io.File, turning each AbsolutePath into a
 * File and delegating to Kotlin's file extensions. Writes that create content pass through
 * ensureParent first, while writeString, copy and readJson act on the path as given.
 */
package fr.evralix.applib.android.natives

import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.natives.AbsolutePath
import fr.evralix.stdlib.natives.Filesystem
import fr.evralix.stdlib.jvm.asFile
import fr.evralix.stdlib.jvm.createZipFile
import fr.evralix.stdlib.jvm.ensureParent
import fr.evralix.stdlib.platform
import java.io.IOException
import java.nio.charset.Charset

object AndroidFilesystem: Filesystem {
    override fun createTextFile(path: AbsolutePath, content: String, charset: String) = path.asFile.ensureParent().writeText(content, Charset.forName(charset))
    override fun createZipFile(path: AbsolutePath, files: Map<String, ByteArray>) = path.asFile.ensureParent().createZipFile(files)
    /**
     * Serialises with the platform JSON encoder and writes with writeText's default charset,
     * UTF-8.
     */
    override fun writeJson(path: AbsolutePath, json: Any?) = path.asFile.ensureParent().writeText(platform.json(json))
    @Throws(IOException::class)
    override fun readJson(path: AbsolutePath) = platform.parseJson<Any?>(path.asFile.readBytes())
    /**
     * The boolean result of File.delete is dropped, so a missing file is not an error.
     */
    override fun delete(path: AbsolutePath) { path.asFile.delete() }
    override fun rename(from: AbsolutePath, to: AbsolutePath) { from.asFile.renameTo(to.asFile.ensureParent()) }
    @Throws(IOException::class)
    override fun copy(from: AbsolutePath, to: AbsolutePath, overwrite: Boolean) { from.asFile.copyTo(to.asFile, overwrite) }
    override fun readString(path: AbsolutePath, charset: String): String = path.asFile.readText(Charset.forName(charset))
    override fun writeString(path: AbsolutePath, content: String, charset: String) { path.asFile.writeText(content, Charset.forName(charset)) }
    override fun size(path: AbsolutePath): Long = path.asFile.length()
    /**
     * File.list gives null for a non-directory or on I/O error, which yields an empty list; names
     * are joined onto path.
     */
    override fun list(path: AbsolutePath) = path.asFile.list()?.map { path / it } ?: emptyList()
    /**
     * File.lastModified returns 0 for a missing file, which maps to the epoch.
     */
    override fun lastModified(path: AbsolutePath) = Instant(path.asFile.lastModified())
    override fun isFile(path: AbsolutePath): Boolean = path.asFile.isFile
    override fun ensureParentExists(path: AbsolutePath) { path.asFile.parentFile?.mkdirs() }
    override fun mkdirs(path: AbsolutePath) { path.asFile.mkdirs() }
}
