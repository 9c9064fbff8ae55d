/*
 * Runs a wizard where the user enters a new pack cost and/or the date it took effect, then records
 * the change. The constructor flags decide which of the amount and date pages exist. run shows
 * those pages, then builds a PackCostChange from their values. For a page that was left out, it
 * uses the edited change's value instead. The change goes to the editor only when it differs from
 * the edited one. Both pages read the session model for the currency, the current cost and the
 * dates already in the history.
 */
package fr.evralix.android.features.settings.packcost

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.reusable.BasicWizard
import fr.evralix.app.ui.screens.reusable.DatePickerPage
import fr.evralix.app.ui.screens.reusable.TextFieldWizardPage
import fr.evralix.app.ui.screens.reusable.showBasicPages
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.Text
import fr.evralix.model.PackCostChange
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.InputDate
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.datatypes.getCurrency
import fr.evralix.stdlib.structures.Try

class PackCostInputFlow(override val session: UiUserSession, private val edited: PackCostChange?, showAmount: Boolean, showDate: Boolean): KwitUiSessionShortcuts {

    override val deps: KwitUiDeps get() = session.deps
    
    private val wizard=BasicWizard(deps).apply {
        pageCount.remAssign(2)
        progressColor.remAssign(null)
    }
    
    private val packCostPage = if (!showAmount) null else object: TextFieldWizardPage<Amount>(deps,app.validation.amount) {
        private val currencyLabel = vf.label().text { Text(this@PackCostInputFlow.model.currencyCode?.let { getCurrency(it) }?.formatted() ?: "", input.font) }
        init {
            val defaultLayout = content.layout
            // Places the currency label right of the amount input
            content.layout = {
                defaultLayout(this)
                val positioner = _internalGetOrPutPositioner(currencyLabel)
                try {
                    // If positioning throws, the error goes to assertionFailed and the layout
                    // still finishes at this positioner.
                    positioner.left = input.right+ClearTheme.smallMargin
                    positioner.centerY = input.centerY
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(positioner)
            }
            // Prefills the old cost without its currency symbol when editing; when adding, the
            // field starts empty.
            input.text = edited?.cost?.toMoney(this@PackCostInputFlow.model.currencyCode!!)?.formatted(symbol = false).orEmpty()
            image.remAssign(images.packCostHistoryCost)
            question.remAssign(getLocalized(R.string.packCostFormCostChangeHeader))
            validation.remAssign(app.validation.amount)
            editWidth.remAssign(200*PX.pixelsPerDP)
            validValue.bind {
                val defaultValid = defaultValidValue
                // Rejects an unchanged amount, compared with the edited cost or, when adding, the
                // model's current pack cost; e.g. typing 10.50 while that cost is 10.50 gives
                // "Pack cost unchanged".
                if (defaultValid is Try.Success && defaultValid.value==(edited?.cost ?: this@PackCostInputFlow.model.currentPackCost?.amount)) Try.Failure("Pack cost unchanged")
                else defaultValid
            }
        }
    }
    private val datePage = if (!showDate) null else DatePickerPage(deps, InputDate(edited?.date?.toZonedDateTime())).apply {
        // The range is recomputed on each call, from the first history entry's date up to the
        // current time.
        range = { this@PackCostInputFlow.model.packCostHistoryAll.first().date.toZonedDateTime()..ZonedDateTime.now() }
        image.remAssign(images.packCostHistoryDate)
        question.remAssign(getLocalized(R.string.packCostFormDateChangeHeader))
        validValue.bind {
            val date = selected.get()
            if (date== null) Try.Failure ("No selection")
            else if (this@PackCostInputFlow.model.packCostHistoryAll.any { it.date==date.date?.instant }) Try .Failure ("Date already in use")
            else Try.Success (date)
        }
    }
    
    fun run() {
        launchUI {
            wizard.showBasicPages(listOfNotNull(packCostPage,datePage))
            // A shown date page with no valid value falls back to Instant.now(); a hidden page
            // takes the edited change's date. Cost works the same way, without the fallback to
            // now.
            val newChange = PackCostChange(datePage?.let { it.validValueOrNull?.date?.instant ?: Instant.now() } ?: edited!!.date, packCostPage?.let { it.validValueOrNull!! } ?: edited!!.cost)
            if (newChange!=edited) {
                editor.packCostAdded(newChange,edited)
                display.toast(getLocalized(R.string.confirmationPackCostChanged))
            }
            // Navigates back whether or not anything was saved.
            wizard.nav.goBack()
        }
    }
}
