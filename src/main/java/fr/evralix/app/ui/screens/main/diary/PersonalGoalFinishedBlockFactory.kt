package fr.evralix.app.ui.screens.main.diary

import fr.evralix.stdlib.obs.Obs
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound constructor reference. Invoking it builds a fresh PersonalGoalFinishedBlock tied to the
 * given DiaryTab for each observed entry.
 */
private class PersonalGoalFinishedBlockFactory(clearTheme: DiaryTab) : kotlin.jvm.functions.Function1<Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.PersonalGoalFinished>>, DiaryTab.PersonalGoalFinishedBlock>,
  FunctionReferenceImpl(1, clearTheme, DiaryTab.PersonalGoalFinishedBlock::class.java, "<init>", "<init>(Lfr/evralix/app/ui/screens/main/diary/DiaryTab;Lfr/evralix/stdlib/obs/Obs;)V", 0) {
  override fun invoke(entry: Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.PersonalGoalFinished>>): DiaryTab.PersonalGoalFinishedBlock =
    (receiver as DiaryTab).PersonalGoalFinishedBlock(entry)
}
