/*
 * Calling text with a Font wraps it in a font-styled node.
 */
package fr.evralix.applib

import fr.evralix.stdlib.markdown.KwitDown

operator fun CharSequence.invoke(font: Font) = KwitDown.KDStyled(WithFont(font), this)
