/*
 * Writes zip and gzip archives from a byte map or from caller-supplied stream and writer lambdas,
 * and unpacks a gzip file. Each writer opens this file's output stream, wraps it, and closes it
 * through use. gunzip decompresses into a randomly named sibling temp file, then swaps it in by
 * rename.
 */
package fr.evralix.stdlib.jvm

import fr.evralix.stdlib.threadLocalRandom
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.Writer
import java.nio.file.Files
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

fun File.createZipFile(files: Map<String, ByteArray>) {
    ZipOutputStream(outputStream()).use { zipStream ->
        for ((f, data) in files) {
            zipStream.putNextEntry(ZipEntry(f))
            zipStream.write(data)
            zipStream.flush()
            zipStream.closeEntry()
        }
    }
}

inline fun File.writeZippedBytes(write: OutputStream.() -> Unit) {
    ZipOutputStream(outputStream()).use { stream ->
        stream.putNextEntry(ZipEntry(name.removeSuffix(".zip")))
        stream.write()
        stream.flush()
        stream.closeEntry()
    }
}

inline fun File.writeZippedText(write: Writer.() -> Unit) {
    ZipOutputStream(outputStream()).use { outputStream ->
        outputStream.putNextEntry(ZipEntry(name.removeSuffix(".zip")))
        val writer = OutputStreamWriter(outputStream)
        writer.write()
        // OutputStreamWriter buffers characters, so this flush must come before closeEntry or
        // trailing text would miss the entry.
        writer.flush()
        outputStream.flush()
        outputStream.closeEntry()
    }
}

inline fun File.writeGzippedText(write: Writer.() -> Unit) = OutputStreamWriter(GZIPOutputStream(outputStream())).use(write)

/**
 * By default the target drops the last extension, e.g. "log.txt.gz" unpacks to "log.txt".
 */
fun File.gunzip(target: File = withoutExtension, deleteWhenDone: Boolean = true) {
    val tmpTarget = File(target.parentFile, "${target.name}.tmp.${threadLocalRandom.nextLong(0, Long.MAX_VALUE)}")
    tmpTarget.delete()
    target.parentFile?.mkdirs()
    try {
        inputStream().use { input -> Files.copy(GZIPInputStream(input), tmpTarget.toPath()) }
    } catch (e: Exception) {
        tmpTarget.delete()
        throw e
    }
    // The old target is deleted only after a full copy, so a failed copy leaves it in place.
    target.delete()
    if (!tmpTarget.renameTo(target)) throw IOException("Failed to rename $tmpTarget to $target")
    if (deleteWhenDone) delete()
}
