package fr.evralix.app.ui.loci.main

// page is the DiaryPage that owns the block
internal class BecomePremiumActivatePaywall(val block: DiaryPage.BecomePremiumBlock, val page: DiaryPage) {
    suspend operator fun invoke() {
        // Only the page's extraFeaturesPromotion is used to show the paywall.
        page.extraFeaturesPromotion.showPaywall()
    }
}
