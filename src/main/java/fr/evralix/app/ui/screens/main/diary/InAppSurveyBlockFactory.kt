/*
 * A function object that turns an observable in-app-survey diary entry into a view by delegating
 * to the tab's inAppSurveyAvailableBlock.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.applib.KView
import fr.evralix.stdlib.obs.Obs

private class InAppSurveyBlockFactory(private val tab: DiaryTab) : kotlin.jvm.functions.Function1<Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.InAppSurveyAvailable>>, KView> {
  override fun invoke(entry: Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.InAppSurveyAvailable>>): KView =
    tab.inAppSurveyAvailableBlock(entry)
}
