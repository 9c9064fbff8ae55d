/*
 * Builds and memoizes Android typefaces for each TypefaceKey of the app's font families. Base
 * weights come from font resources or Typeface.MONOSPACE, and other bold or italic variants come
 * from Typeface.create applied to a base key fetched by a recursive get. Each result goes into a
 * key-to-typeface cache and a reverse map, so getStyled can take a typeface that get produced and
 * return the same family in other styles.
 */
package fr.evralix.android

import android.content.Context
import android.graphics.Typeface

import androidx.core.content.res.ResourcesCompat

import fr.evralix.app.ui.themes.KwitFontFamily
import fr.evralix.applib.android.TypefaceKey
import fr.evralix.applib.android.TypefaceManager
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.assertionFailedWithFallback
import fr.evralix.stdlib.logger

internal class KwitTypefaceManager(private val appContext: Context) : TypefaceManager {
	private val cache = mutableMapOf<TypefaceKey, Typeface>()
	// Reverse lookup so getStyled can find the key a typeface was created for
	private val typeface2Key = mutableMapOf<Typeface, TypefaceKey>()

	override operator fun get(key: TypefaceKey): Typeface {
		return cache[key] ?: run {
			// The cast throws ClassCastException if the key's family is not a KwitFontFamily.
			val typeface = when (key.family as KwitFontFamily) {
				KwitFontFamily.gilroy -> when {
					key.bold && key.italic -> Typeface.create(get(TypefaceKey(KwitFontFamily.gilroy, bold = true, italic = false)), Typeface.BOLD_ITALIC)
					key.bold && !key.italic -> ResourcesCompat.getFont(appContext, R.font.gilroy_bold)
					!key.bold && key.italic -> Typeface.create(get(TypefaceKey(KwitFontFamily.gilroy, bold = false, italic = false)), Typeface.ITALIC)
					else -> ResourcesCompat.getFont(appContext, R.font.gilroy_regular)
				}
				KwitFontFamily.gilroyLight -> when {
					// gilroyLight has no bold resource, so bold requests reuse the cached gilroy
					// bold typeface with the same italic flag, and typeface2Key then maps that
					// object to this gilroyLight key.
					key.bold -> get(TypefaceKey(KwitFontFamily.gilroy, bold = true, italic = key.italic))
					key.italic -> Typeface.create(get(TypefaceKey(KwitFontFamily.gilroyLight, bold = false, italic = false)), Typeface.ITALIC)
					else -> ResourcesCompat.getFont(appContext, R.font.gilroy_light)
				}
				KwitFontFamily.gilroyBlack -> when {
					key.bold && !key.italic -> ResourcesCompat.getFont(appContext, R.font.gilroy_black)
					else -> Typeface.create(get(TypefaceKey(KwitFontFamily.gilroyBlack, bold = true, italic = false)), key.getAndroidStyle())
				}
				KwitFontFamily.mono -> when {
					!key.bold && !key.italic -> Typeface.MONOSPACE
					else -> Typeface.create(get(TypefaceKey(KwitFontFamily.mono, bold = false, italic = false)), key.getAndroidStyle())
				}
			} ?: assertionFailedWithFallback(AssertionError("[#TYPEFACE] Failed to get typeface for key $key"), Typeface.DEFAULT)
			typeface2Key[typeface] = key
			if (logger.isDebugEnabled) {
				logger.log(LoggingLevel.DEBUG, "[#TYPEFACE] Created typeface for key $key", null)
			}
			cache[key] = typeface
			typeface
		}
	}

	override fun getStyled(tf: Typeface, bold: Boolean, italics: Boolean): Typeface {
		// Only typefaces created by get are in this map; any other typeface goes to the fallback
		// instead of a styled variant.
		val key = typeface2Key[tf] ?: return assertionFailedWithFallback(AssertionError("[#TYPEFACE] Failed to get key for typeface $tf"), Typeface.DEFAULT)
		return get(TypefaceKey(key.family, bold, italics))
	}
}
