package fr.evralix.app.ui.screens.main.diary

import fr.evralix.stdlib.obs.Obs
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound constructor reference. Each call creates a new MediproBlock owned by the given DiaryTab
 * for one entry.
 */
private class MediproBlockFactory(clearTheme: DiaryTab) : kotlin.jvm.functions.Function1<Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.Medipro>>, DiaryTab.MediproBlock>,
  FunctionReferenceImpl(1, clearTheme, DiaryTab.MediproBlock::class.java, "<init>", "<init>(Lfr/evralix/app/ui/screens/main/diary/DiaryTab;Lfr/evralix/stdlib/obs/Obs;)V", 0) {
  override fun invoke(entry: Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.Medipro>>): DiaryTab.MediproBlock =
    (receiver as DiaryTab).MediproBlock(entry)
}
