package fr.evralix.app.ui.loci.main

// page is the DiaryPage that owns the block
internal class DiaryEventBlockClickCallback(val block: DiaryPage.DiaryEventBlock, val page: DiaryPage) {
    suspend operator fun invoke() {
        // Requires a DiaryEventOccurred payload; any other payload throws ClassCastException.
        page.diaryEventPage.showAndHide((block.value.invoke().payload as DiaryPage.DiaryEntryPayload.DiaryEventOccurred).event)
    }
}
