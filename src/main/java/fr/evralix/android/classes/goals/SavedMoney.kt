/*
 * Holds a total that both the constructor and the setter clamp to at least zero, plus three
 * unclamped impact amounts; add() sums another instance into this one field by field.
 */
package fr.evralix.android.classes.goals

import kotlin.math.max

class SavedMoney(total: Double = 0.0, var nrtImpact: Double = 0.0, var vapeImpact: Double = 0.0, var cigaretteImpact: Double = 0.0) {
    private var _total = max(total, 0.0)
    var total: Double
        get() = _total
        set(value) {
            _total = max(value, 0.0)
        }

    fun isImpacted(): Boolean {
        // Only strictly positive impacts count.
        return nrtImpact > 0.0 || cigaretteImpact > 0.0 || vapeImpact > 0.0
    }

    fun add(savedMoney: SavedMoney) {
        total += savedMoney.total
        nrtImpact += savedMoney.nrtImpact
        vapeImpact += savedMoney.vapeImpact
        cigaretteImpact += savedMoney.cigaretteImpact
    }
}
