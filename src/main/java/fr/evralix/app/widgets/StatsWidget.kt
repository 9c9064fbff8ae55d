/*
 * Declares a Widget keyed "stats" that keeps a Data record through the caller's LoadSave and
 * passes an empty extra map to the base class.
 */
package fr.evralix.app.widgets

import fr.evralix.applib.Widget
import fr.evralix.applib.facades.LoadSave
import fr.evralix.applib.facades.WidgetFacade
import fr.evralix.model.DashboardStatisticType
import fr.evralix.stdlib.datatypes.CurrencyCode
import fr.evralix.stdlib.structures.KVStore
import fr.evralix.stdlib.structures.PiecewiseLinearFunction
import java.io.File

class StatsWidget(
    facade: WidgetFacade,
    path: File,
    prefs: KVStore,
    loadSave: LoadSave<Data>,
) :
    Widget<StatsWidget.Data>(facade, "stats", path, loadSave, prefs, emptyMap()) {

    /**
     * Holds the account flags, a currency code and, in evolutions, one piecewise linear function
     * for each statistic type present.
     */
    data class Data(
        val isConnected: Boolean,
        val isPremium: Boolean,
        val currencyCode: CurrencyCode,
        val evolutions: Map<DashboardStatisticType, PiecewiseLinearFunction>,
    )
}
