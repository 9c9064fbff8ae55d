/*
 * Supplies the show-more label from block.s as the activate button text.
 */
package fr.evralix.app.ui.loci.main

internal class BecomePremiumActivateButtonText(val block: DiaryPage.BecomePremiumBlock) : (() -> String) {
    override fun invoke(): String = block.s.buttonShowMore
}
