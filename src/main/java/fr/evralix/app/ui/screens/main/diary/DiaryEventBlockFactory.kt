/*
 * Turns an observed DiaryEventOccurred entry into a DiaryEventBlock by forwarding the call to the
 * tab's constructor reference.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.stdlib.obs.Obs

class DiaryEventBlockFactory(receiver: DiaryTab) : (Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.DiaryEventOccurred>>) -> DiaryTab.DiaryEventBlock by (receiver::DiaryEventBlock)
