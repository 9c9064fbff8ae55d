/*
 * Contract for reading a value of type T from a file and writing one back.
 */
package fr.evralix.applib.facades

import java.io.File
import java.io.IOException

interface LoadSave<T> {
    @Throws(IOException::class)
    fun load(from: File): T
    fun save(value: T, to: File)
}
