package fr.evralix.android.jc.extensions

import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import fr.evralix.applib.Font
import fr.evralix.stdlib.datatypes.Color

/**
 * Name astuce
 * main = utilisé une fois pour des toutes soi quelques occurences maximum
 * content: utilisé soit pour du contenu proche de titre à titre, soi pour explorer le contenu d'un item (contenu d'un exercice par exemple)
 * info: infos secondaires et tertiaires
 *
 */

enum class KwitFont(val fontName: KwitFontName, val size: Int) {
    mainHeader(KwitFontName.gilroyBlack, 30),
    contentHeader(KwitFontName.gilroyBlack, 16),
    emphasizedGigaContent(KwitFontName.gilroyBold, 50),
    emphasizedMainContent(KwitFontName.gilroyBold, 30),
    emphasizedImportantContent(KwitFontName.gilroyBold, 24),
    emphasizedContent(KwitFontName.gilroyBold, 16),
    emphasizedInfo(KwitFontName.gilroyBold, 14),
    emphasizedSecondaryInfo(KwitFontName.gilroyBold, 12),
    miniEmphasizedContent(KwitFontName.gilroyBold, 10),
    content(KwitFontName.gilroyMedium, 16),
    info(KwitFontName.gilroyMedium, 14),
    secondaryInfo(KwitFontName.gilroyMedium, 12),
    miniContent(KwitFontName.gilroyMedium, 10),
    miniInfo(KwitFontName.gilroyMedium, 8),
    discreteContent(KwitFontName.gilroyLight, 16),
    discreteInfo(KwitFontName.gilroyLight, 14),
    discreteSecondaryInfo(KwitFontName.gilroyLight, 12),
    ;

    /**
     * Only a weight of exactly Bold sets bold, so Black and Light entries such as mainHeader give
     * a non-bold inhouse Font.
     */
    val inhouse = Font(fontName.inhouse, size.toFloat(), Color.black, bold = this.fontName.font.weight == FontWeight.Bold)
    val font = fr.evralix.applib.jetpackcompose.Font(this.fontName.font, size)
    /**
     * A size of 16 becomes 16.sp. The family is that face's single-font family.
     */
    val style = SpanStyle(fontSize = size.sp, fontWeight = fontName.font.weight, fontStyle = fontName.font.style, fontFamily = fontName.fontFamily)

    /**
     * Uses the face name, not the entry name, so content gives Info("gilroyMedium", 16f).
     */
    fun info() = Info(this.fontName.name, size.toFloat())
    /**
     * Read through font on each access instead of being stored.
     */
    val textStyle: TextStyle get() = this.font.textStyle

    data class Info(val name: String, val size: Float)
}
