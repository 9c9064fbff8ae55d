/*
 * Turns an observed EnablePremium diary entry into a BecomePremiumBlock by forwarding the call to
 * the tab's constructor reference.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.stdlib.obs.Obs

class EnablePremiumBlockFactory(receiver: DiaryTab) : (Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.EnablePremium>>) -> DiaryTab.BecomePremiumBlock by (receiver::BecomePremiumBlock)
