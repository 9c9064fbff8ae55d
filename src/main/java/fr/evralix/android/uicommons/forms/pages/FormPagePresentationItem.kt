package fr.evralix.android.uicommons.forms.pages

import androidx.compose.ui.graphics.Color

/**
 * Not a data class, so equality is by reference, not by field values.
 */
class FormPagePresentationItem(val header: String, val imageId: Int, val tintColor: Color)
