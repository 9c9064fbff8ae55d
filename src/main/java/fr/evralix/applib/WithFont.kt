/*
 * A KwitDown style that applies the given font to styled text.
 */
package fr.evralix.applib

import fr.evralix.stdlib.markdown.KDStyle

data class WithFont(val font: Font): KDStyle()
