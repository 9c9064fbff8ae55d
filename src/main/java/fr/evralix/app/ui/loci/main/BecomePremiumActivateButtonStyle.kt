/*
 * Supplies the premium style from block.t's buttons for the block's activate button.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.applib.views.Button

internal class BecomePremiumActivateButtonStyle(val block: DiaryPage.BecomePremiumBlock) : (() -> Button.Style) {
    override fun invoke(): Button.Style =
        block.t.buttons.premium
}
