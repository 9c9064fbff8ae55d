/*
 * Pairs each Gilroy weight's Compose font with an in-house family, and builds one family per entry
 * plus a shared family of all entries.
 */
package fr.evralix.android.jc.extensions

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.toFontFamily

import fr.evralix.android.R
import fr.evralix.app.ui.themes.KwitFontFamily

enum class KwitFontName(@JvmField val font: Font, @JvmField val inhouse: KwitFontFamily) {
    gilroyLight(Font(R.font.gilroy_light, FontWeight.Light), KwitFontFamily.gilroyLight),
    /**
     * No weight is given, so Compose uses Normal; it shares the in-house gilroy family with
     * gilroyBold.
     */
    gilroyMedium(Font(R.font.gilroy_regular), KwitFontFamily.gilroy),
    gilroyBold(Font(R.font.gilroy_bold, FontWeight.Bold), KwitFontFamily.gilroy),
    gilroyBlack(Font(R.font.gilroy_black, FontWeight.Black), KwitFontFamily.gilroyBlack),
    ;

    val fontFamily = font.toFontFamily()

    companion object {
        // Built from entries, so a new constant joins gilroyFamily automatically.
        @JvmField
        val gilroyFamily = FontFamily(entries.map { it.font })
    }
}
