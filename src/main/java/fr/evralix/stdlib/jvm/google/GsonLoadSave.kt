/*
 * Stores values as JSON files with the given Gson and reads them back as the given class.
 */
package fr.evralix.stdlib.jvm.google

import com.google.gson.Gson
import fr.evralix.stdlib.jvm.asFile
import fr.evralix.stdlib.jvm.ensureParent
import fr.evralix.stdlib.natives.AbsolutePath
import fr.evralix.stdlib.natives.LoadSave
import kotlin.io.use

class GsonLoadSave<T>(private val gson: Gson, private val type: Class<T>): LoadSave<T> {
    override fun save(value: T, to: AbsolutePath) {
        // ensureParent is called before the writer opens; use closes the writer, which flushes the
        // JSON.
        to.asFile.ensureParent().writer().use { gson.toJson(value, it) }
    }

    override fun load(from: AbsolutePath): T =
        from.asFile.reader().use { gson.fromJson(it, type) }
}
