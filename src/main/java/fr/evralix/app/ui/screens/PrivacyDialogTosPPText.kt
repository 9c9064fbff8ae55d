/*
 * Supplies the terms checkbox label, which is always Text.EMPTY.
 */
package fr.evralix.app.ui.screens

import fr.evralix.applib.Text

object PrivacyDialogTosPPText : () -> Text {
    override fun invoke(): Text {
        return Text.EMPTY
    }
}
