/*
 * Supplies the decline button's Button.Style as a zero-argument function, returning the theme's
 * clearColorText button style on every call.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.loci.main.DiaryPage.EnablePushBlock
import fr.evralix.applib.views.Button

internal class EnablePushBlockDeclineStyle(
    private val block: EnablePushBlock,
) : () -> Button.Style {
    override fun invoke(
    ): Button.Style =
        block.t.buttons.clearColorText
}
