package fr.evralix.applib.jetpackcompose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

/** The Compose text style of a view-layer font: same family, size, colors, weight and decorations. */
val fr.evralix.applib.Font.jc: TextStyle get() = TextStyle(
    color = Color(color.argb),
    background = Color(backgroundColor.argb),
    fontSize = size.sp,
    fontFamily = family.jc,
    fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
    fontStyle = if (italic) FontStyle.Italic else FontStyle.Normal,
    textDecoration = TextDecoration.combine(listOfNotNull(TextDecoration.Underline.takeIf { underlined }, TextDecoration.LineThrough.takeIf { strikethrough })),
)
