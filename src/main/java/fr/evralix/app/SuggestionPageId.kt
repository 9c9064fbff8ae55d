/*
 * Identifies the suggestion pages for daily check-in notes and for vape, patch and gum settings.
 */
package fr.evralix.app

enum class SuggestionPageId {
    dailyCheckinNote,
    nrtVapeLiquidDosage,
    nrtVapePodDosage,
    nrtVapeLiquidContenance,
    nrtVapePodContenance,
    nrtVapePodQuantity,
    nrtPatchDuration,
    nrtPatchDosage,
    nrtPatchQuantity,
    nrtGumDosage,
    nrtGumQuantity,
}
