package fr.evralix.applib

fun Spanning(font: Font, onClick: (suspend () -> Unit)? = null): (String) -> Text.Span.TextSpan = { Text.Span(it, font, onClick) }

/**
 * The font lambda runs on every call, so each span gets the current font.
 */
fun Spanning(onClick: (suspend () -> Unit)? = null, font: () -> Font): (String) -> Text.Span.TextSpan = { Text.Span(it, font(), onClick) }
