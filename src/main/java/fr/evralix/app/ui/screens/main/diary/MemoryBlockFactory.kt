/*
 * A function object that builds a DiaryTab.MemoryBlock from an observable MemoryAdded diary entry,
 * bound to the DiaryTab held in clearTheme.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.stdlib.obs.Obs

private class MemoryBlockFactory(private val clearTheme: DiaryTab) : kotlin.jvm.functions.Function1<Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.MemoryAdded>>, DiaryTab.MemoryBlock> {
  override fun invoke(entry: Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.MemoryAdded>>): DiaryTab.MemoryBlock =
    clearTheme.MemoryBlock(entry)
}
