/*
 * A function object that builds a DiaryTab.MediproBlock from an observable Medipro diary entry,
 * bound to the DiaryTab held in clearTheme.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.stdlib.obs.Obs

private class MediproBlockFactory(private val clearTheme: DiaryTab) : kotlin.jvm.functions.Function1<Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.Medipro>>, DiaryTab.MediproBlock> {
  override fun invoke(entry: Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.Medipro>>): DiaryTab.MediproBlock =
    clearTheme.MediproBlock(entry)
}
