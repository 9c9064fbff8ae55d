/*
 * Stores and reads values of one class as JSON files through Gson, implementing LoadSave.
 */
package fr.evralix.applib.facades

import com.google.gson.Gson
import fr.evralix.stdlib.jvm.ensureParent
import java.io.File

class GsonLoadSave<T>(private val gson: Gson, private val type: Class<T>): LoadSave<T> {
    override fun save(value: T, to: File) {
        // The writer is closed by use, so the JSON is flushed before save returns.
        to.ensureParent().writer().use {
            gson.toJson(value, it)
        }
    }

    override fun load(from: File): T =
        from.reader().use {
            // Gson returns null for an empty file, even though T is declared.
            gson.fromJson(it, type)
        }
}
