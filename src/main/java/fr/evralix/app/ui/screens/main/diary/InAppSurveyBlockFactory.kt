package fr.evralix.app.ui.screens.main.diary

import fr.evralix.applib.KView
import fr.evralix.stdlib.obs.Obs
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function bound to one DiaryTab. Each call returns that tab's inAppSurveyAvailableBlock view for
 * the given observed entry.
 */
private class InAppSurveyBlockFactory(tab: DiaryTab) : kotlin.jvm.functions.Function1<Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.InAppSurveyAvailable>>, KView>,
  FunctionReferenceImpl(1, tab, DiaryTab::class.java, "inAppSurveyAvailableBlock", "inAppSurveyAvailableBlock(Lfr/evralix/stdlib/obs/Obs;)Lfr/evralix/applib/KView;", 0) {
  override fun invoke(entry: Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.InAppSurveyAvailable>>): KView =
    (receiver as DiaryTab).inAppSurveyAvailableBlock(entry)
}
