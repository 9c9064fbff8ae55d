/*
 * Contract for writing binary, text and zip files to a path, where the zip's contents are given as
 * byte arrays keyed by string.
 */
package fr.evralix.applib.services

import java.nio.charset.Charset

interface FilesystemService {
    fun createBinaryFile(path: String, bytes: ByteArray)
    fun createTextFile(path: String, content: String, charset: Charset)
    fun createZipFile(path: String, files: Map<String, ByteArray>)
}
