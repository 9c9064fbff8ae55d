package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.i18n.displayName
import fr.evralix.model.AccountDeletionReason
import kotlin.reflect.KProperty1

// Label shown for each choice of the first page.
val accountDeletionReasonDisplayName: KProperty1<AccountDeletionReason, String> =
    AccountDeletionReason::displayName
