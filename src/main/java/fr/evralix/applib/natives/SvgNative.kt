/*
 * Loads SVG files into Drawing objects, either from an absolute path by suspending or
 * synchronously from an app asset.
 */
package fr.evralix.applib.natives

import com.caverock.androidsvg.SVGParseException
import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.natives.AbsolutePath
import java.io.IOException

interface SvgNative {
    suspend fun load(file: AbsolutePath): Drawing

    @Throws(SVGParseException::class, IOException::class)
    fun loadFromAsset(assetName: String): Drawing

    companion object {
        /**
         * Must be assigned before it is first read, because Kotlin throws
         * UninitializedPropertyAccessException on an earlier read.
         */
        lateinit var instance: SvgNative
    }
}
