/*
 * Supplies the activate label from block.s as the activate button text.
 */
package fr.evralix.app.ui.loci.main

internal class EnablePushActivateButtonText(val block: DiaryPage.EnablePushBlock) : (() -> String) {
    override fun invoke(): String = block.s.buttonActivate
}
