/*
 * Turns an observed EnablePush diary entry into an EnablePushBlock by forwarding the call to the
 * tab's constructor reference.
 */
package fr.evralix.app.ui.screens.main.diary

import fr.evralix.stdlib.obs.Obs

class EnablePushBlockFactory(receiver: DiaryTab) : (Obs<DiaryTab.DiaryEntry<DiaryTab.DiaryEntryViewModel.EnablePush>>) -> DiaryTab.EnablePushBlock by (receiver::EnablePushBlock)
