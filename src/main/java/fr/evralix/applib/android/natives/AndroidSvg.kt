/*
 * Loads SVG documents from a file path or from the app's assets and wraps each one in an
 * SvgDrawing named by its path or asset name.
 */
package fr.evralix.applib.android.natives

import android.content.Context
import com.caverock.androidsvg.SVG
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.natives.SvgNative
import fr.evralix.stdlib.extensions.asyncIO
import fr.evralix.stdlib.jvm.getAsFile
import fr.evralix.stdlib.natives.AbsolutePath

class AndroidSvg(private val appContext: Context) : SvgNative {
    /**
     * Reading and parsing run inside the asyncIO block and are awaited; use closes the stream once
     * parsing ends.
     */
    override suspend fun load(file: AbsolutePath): Drawing = asyncIO {
        file.getAsFile().inputStream().use {
            SvgDrawing(file.absolutePath, SVG.getFromInputStream(it))
        }
    }.await()
    override fun loadFromAsset(assetName: String): Drawing {
        // Parsed synchronously on the calling thread.
        return SvgDrawing(assetName, SVG.getFromAsset(appContext.assets, assetName))
    }
}
