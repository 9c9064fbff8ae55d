/*
 * Shows Markdown or annotated text in a ClickableText and reports the targets of "URL" string
 * annotations, either on a click or by character index; both paths read the same annotation tag.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

@OptIn(ExperimentalFoundationApi::class)
@Composable fun ClickableMarkdownText(
    text: CharSequence,
    modifier: Modifier = Modifier,
    onHover: ((Int?) -> Unit)? = null,
    style: TextStyle = TextStyle.Default,
    softWrap: Boolean = true,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    onClick: (String) -> Unit
) {
    // An AnnotatedString is used as given, with no Markdown conversion; any other CharSequence is
    // converted from its toString form.
    val text2 = text as? AnnotatedString ?: Markdown.convertToAnnotatedString(text.toString())
    // Every "URL" annotation under the clicked offset is passed to onClick
    ClickableText(text2, onHover ?: {}, modifier, style, softWrap, overflow, maxLines, onTextLayout) { offset ->
        text2.getStringAnnotations("URL", offset, offset).forEach { onClick(it.item) }
    }
}

/**
 * Unlike the click handler, only the first URL annotation covering index is returned, or null if
 * there is none.
 */
fun AnnotatedString.getUrlAt(index: Int): String? =
    getStringAnnotations("URL", index, index).firstOrNull()?.item
