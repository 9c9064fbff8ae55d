/*
 * Shows the pack cost page in a wizard and records the entered amount as a pack cost change,
 * timestamped with the wizard clock.
 */
package fr.evralix.app.ui.loci.main.settings

import fr.evralix.model.PackCostChange

internal suspend fun ManageMyDataPage.showChangePackPrice() {
    loci.wizard.show(backCallback) { wiz ->
        wiz.show(packCostPage, 0f) { money ->
            model.packCostChanged(PackCostChange(wiz.vf.epochClock.now(), money.amount, null))
            backCallback()
        }
    }
}
