/*
 * A function object that turns an observable PersonalGoalFinished diary entry into a
 * DiaryTab.PersonalGoalFinishedBlock, created as an inner block of the DiaryTab stored in
 * clearTheme.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.stdlib.obs.Obs

private class PersonalGoalFinishedBlockFactory(private val clearTheme: DiaryTab) : kotlin.jvm.functions.Function1<Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.PersonalGoalFinished>>, DiaryTab.PersonalGoalFinishedBlock> {
  override fun invoke(entry: Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.PersonalGoalFinished>>): DiaryTab.PersonalGoalFinishedBlock =
    clearTheme.PersonalGoalFinishedBlock(entry)
}
