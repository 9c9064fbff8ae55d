package fr.evralix.app.ui.screens

import fr.evralix.applib.invalid

class PrivacyDialogProceedCheck(
    private val dialog: AuthScreen.PrivacyDialog
) : () -> Unit {
    /**
     * Only the terms checkbox is checked here. The marketing box never blocks.
     */
    override fun invoke() {
        // invalid() never returns, so proceeding is blocked until the terms are accepted
        if (!dialog.tosPP.isChecked) invalid(dialog.tosPP)
    }
}
