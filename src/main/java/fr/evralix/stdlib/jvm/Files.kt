/*
 * File helpers for building a file through a temp sibling and rename, deriving names with or
 * without an extension, creating parents, loading UTF-8 properties, and turning an AbsolutePath
 * into a File.
 */
package fr.evralix.stdlib.jvm

import fr.evralix.stdlib.threadLocalRandom
import fr.evralix.stdlib.natives.AbsolutePath
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.Properties

/**
 * If f throws, the temp file is removed and the exception rethrown, leaving this file untouched.
 */
fun File.createUsingTempFile(f: (File) -> Unit) {
    val tmpTarget = File(parentFile, "$name.tmp.${threadLocalRandom.nextLong(0, Long.MAX_VALUE)}")
    tmpTarget.delete()
    parentFile?.mkdirs()
    try {
        f(tmpTarget)
    } catch (e: Exception) {
        tmpTarget.delete()
        throw e
    }
    delete()
    if (!tmpTarget.renameTo(this)) throw IOException("Failed to rename $tmpTarget to $this")
}

val File.withoutExtension: File get() = File(parent, nameWithoutExtension)

fun File.loadProperties() = Properties().also { InputStreamReader(FileInputStream(absoluteFile), Charsets.UTF_8).use(it::load) }

/**
 * The extension is appended as given, so the dot must be included: "a.txt" with ".gz" gives
 * "a.txt.gz".
 */
fun File.withExtension(extension: String): File = File(parentFile, "$name$extension")

fun File.ensureParent(): File = also { parentFile?.mkdirs() }

/** The file at this path. */
val AbsolutePath.asFile: File get() = File(absolutePath)
@JvmName("asFileOf") fun AbsolutePath.getAsFile(): File = asFile
