/*
 * Pairs a delimiter string with the SpanStyle it toggles.
 */
package fr.evralix.android.classes.markdown

import androidx.compose.ui.text.SpanStyle

data class TagRule(val tag: String, val style: SpanStyle)
