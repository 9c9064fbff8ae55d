package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.i18n.displayName
import fr.evralix.model.AccountDeletionAnotherAppReason
import kotlin.reflect.KProperty1

// Label shown for each choice of the app reason page.
val appReasonDisplayName: KProperty1<AccountDeletionAnotherAppReason, String> =
    AccountDeletionAnotherAppReason::displayName
