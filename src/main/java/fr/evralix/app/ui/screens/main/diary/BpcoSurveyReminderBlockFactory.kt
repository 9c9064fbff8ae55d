/*
 * Turns an observed BpcoSurveyReminder diary entry into a BpcoSurveyReminderBlock by forwarding
 * the call to the tab's constructor reference.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.stdlib.obs.Obs

class BpcoSurveyReminderBlockFactory(receiver: DiaryTab) : (Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.BpcoSurveyReminder>>) -> DiaryTab.BpcoSurveyReminderBlock by (receiver::BpcoSurveyReminderBlock)
