/*
 * Turns an observed DailyCheckinDone diary entry into a DailyCheckinDoneBlock by forwarding the
 * call to the tab's constructor reference.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.stdlib.obs.Obs

class DailyCheckinDoneBlockFactory(receiver: DiaryTab) : (Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.DailyCheckinDone>>) -> DiaryTab.DailyCheckinDoneBlock by (receiver::DailyCheckinDoneBlock)
