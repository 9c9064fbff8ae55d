package fr.evralix.app.ui.loci.main.plus

// Accepts the selection without any further action
private suspend fun chooseStrategyDetailIgnoringIndex(index: Int) {
}
