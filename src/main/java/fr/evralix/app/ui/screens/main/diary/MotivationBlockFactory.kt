/*
 * A function object that turns an observable MotivationCardWasShown diary entry into a
 * DiaryTab.MotivationBlock through the DiaryTab instance stored in clearTheme.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.stdlib.obs.Obs

private class MotivationBlockFactory(private val clearTheme: DiaryTab) : kotlin.jvm.functions.Function1<Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.MotivationCardWasShown>>, DiaryTab.MotivationBlock> {
  override fun invoke(entry: Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.MotivationCardWasShown>>): DiaryTab.MotivationBlock =
    clearTheme.MotivationBlock(entry)
}
