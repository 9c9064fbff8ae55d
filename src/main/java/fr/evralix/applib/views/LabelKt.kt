@file:JvmName("LabelKt")

package fr.evralix.applib.views

import fr.evralix.applib.Text

/**
 * Cached in the label's data, so a label keeps one animator and a new text cancels the previous
 * fade.
 */
val Label.fadeAnimator: LabelTextAnimator
	get() = data.getOrPut("fadeanim") { LabelTextAnimator(this) } as LabelTextAnimator

fun Label.setText(newText: Text, fade: Boolean?) = fadeAnimator.setText(newText, fade)
fun Label.setText(newText: String, fade: Boolean?) = fadeAnimator.setText(newText, fade)

// Default text of a label - it's rather used to return a dummy text that has same bounds as the actual (wanted) text
val Label.defaultText get() = font()?.let { Text(label() ?: "", it) } ?: Text.EMPTY
