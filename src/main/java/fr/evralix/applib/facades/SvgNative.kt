package fr.evralix.applib.facades

import android.content.Context
import com.caverock.androidsvg.SVG
import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.extensions.asyncIO
import java.io.File

class SvgNative(private val appContext: Context) {

    /** Parses the SVG file off the main thread; the drawing is named after the file's absolute path. */
    suspend fun load(file: File): Drawing = asyncIO {
        // use closes the stream after parsing, including when parsing throws.
        file.inputStream().use { SvgDrawing(file.absolutePath, SVG.getFromInputStream(it)) }
    }.await()

    /**
     * Parses on the calling thread, unlike load.
     */
    fun loadFromAsset(assetName:String): Drawing {
        return SVG.getFromAsset(appContext.assets, assetName).let { SvgDrawing(assetName, it) }
    }

    companion object {
        /**
         * Must be assigned before first access, or access throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: SvgNative
    }
}
