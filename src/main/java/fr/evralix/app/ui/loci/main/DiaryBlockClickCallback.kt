/*
 * Runs the block's optional click callback, and does nothing when none is set.
 */
package fr.evralix.app.ui.loci.main

internal class DiaryBlockClickCallback(val block: DiaryPage.DiaryBlock) {
    suspend operator fun invoke() {
        block.clickCallback?.invoke()
    }
}
