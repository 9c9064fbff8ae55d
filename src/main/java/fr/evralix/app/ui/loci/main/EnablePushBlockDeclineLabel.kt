/*
 * Supplies the decline button caption as a zero-argument function, reading block.s.buttonNotNow on
 * every call.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.loci.main.DiaryPage.EnablePushBlock

internal class EnablePushBlockDeclineLabel(
    private val block: EnablePushBlock,
) : () -> String {
    override fun invoke(
    ): String =
        block.s.buttonNotNow
}
