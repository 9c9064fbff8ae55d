/*
 * Records in the block's local state that the user closed the enable-notification block.
 */
package fr.evralix.app.ui.screens.main.diary

internal class DiaryTabEnablePushCloseAction(private val block: DiaryTab.EnablePushBlock) {
    operator fun invoke() {
        block.localState.diaryUserClosedEnableNotificationBlock = true
    }
}
