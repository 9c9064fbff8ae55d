package fr.evralix.app.ui.screens.main.diary

import fr.evralix.stdlib.obs.Obs
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound constructor reference. Each call creates a new MotivationBlock owned by the given DiaryTab
 * for one observed entry.
 */
private class MotivationBlockFactory(clearTheme: DiaryTab) : kotlin.jvm.functions.Function1<Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.MotivationCardWasShown>>, DiaryTab.MotivationBlock>,
  FunctionReferenceImpl(1, clearTheme, DiaryTab.MotivationBlock::class.java, "<init>", "<init>(Lfr/evralix/app/ui/screens/main/diary/DiaryTab;Lfr/evralix/stdlib/obs/Obs;)V", 0) {
  override fun invoke(entry: Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.MotivationCardWasShown>>): DiaryTab.MotivationBlock =
    (receiver as DiaryTab).MotivationBlock(entry)
}
