/*
 * Supplies the rounded third plain style from block.t's buttons for the activate button.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.applib.views.Button

internal class EnablePushActivateButtonStyle(val block: DiaryPage.EnablePushBlock) : (() -> Button.Style) {
    override fun invoke(): Button.Style =
        block.t.buttons.roundedThirdPlain
}
