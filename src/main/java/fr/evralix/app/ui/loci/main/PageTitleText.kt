/*
 * Produces a Text from the current title on each call, styled with titlePage.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.applib.Text

class PageTitleText(private val title: () -> String, private val deps: KwitUiDeps) : () -> Text {
    override fun invoke() = Text(title(), deps.t.titlePage)
}
