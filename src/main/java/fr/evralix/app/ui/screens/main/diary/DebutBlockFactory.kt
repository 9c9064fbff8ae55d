/*
 * Turns an observed KwitDebut diary entry into a StartBlock by forwarding the call to the tab's
 * StartBlock constructor.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.stdlib.obs.Obs

class DebutBlockFactory(receiver: DiaryTab) : (Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.KwitDebut>>) -> DiaryTab.StartBlock by (receiver::StartBlock)
