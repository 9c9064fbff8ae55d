/*
 * Declares a Widget keyed "da" that holds a Data record. The record is loaded and saved through
 * the caller's LoadSave, and the base class gets the map from
 * ActionShowDailyAffirmation.toMap(null).
 */
package fr.evralix.app.widgets

import fr.evralix.app.OutsideAction
import fr.evralix.applib.Widget
import fr.evralix.applib.facades.LoadSave
import fr.evralix.applib.facades.WidgetFacade
import fr.evralix.stdlib.structures.KVStore
import java.io.File

class DailyAffirmationWidget(
    facade: WidgetFacade,
    path: File,
    prefs: KVStore,
    loadSave: LoadSave<Data>,
) :
    Widget<DailyAffirmationWidget.Data>(facade, "da", path, loadSave, prefs, OutsideAction.ActionShowDailyAffirmation.toMap(null)) {

    /**
     * premiumEndDate and isLangHandled are nullable, so a record may lack them.
     */
    data class Data(val premiumEndDate: Long?, val isAuth: Boolean, val isLangHandled: Boolean?)
}
