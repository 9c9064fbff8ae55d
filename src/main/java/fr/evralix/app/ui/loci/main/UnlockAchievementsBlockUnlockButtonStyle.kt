/*
 * Builds the unlock button style from the theme's rounded plain main button, changing only its
 * background.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.loci.main.DiaryPage.UnlockAchievementsBlock
import fr.evralix.applib.views.Button
import fr.evralix.stdlib.datatypes.Fill

internal class UnlockAchievementsBlockUnlockButtonStyle(
    private val block: UnlockAchievementsBlock,
) : () -> Button.Style {
    /**
     * The theme's second colour is cast to Fill, so it must be one or this throws.
     */
    override fun invoke(
    ): Button.Style =
        block.t.buttons.roundedMainPlain.copy(background = block.t.second as Fill)
}
