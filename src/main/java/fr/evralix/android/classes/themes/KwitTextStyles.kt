package fr.evralix.android.classes.themes

import androidx.compose.ui.text.TextStyle
import fr.evralix.android.jc.extensions.KwitFont

object KwitTextStyles {
    /**
     * The plain text of the app: Gilroy medium, 16.
     */
    val standardText: TextStyle get() = KwitFont.content.textStyle
}
