/*
 * Realm-stored user profile keyed by string id: daily cigarettes, pack price and size, currency,
 * quitting date and a linked WillPower.
 */
package fr.evralix.android.entities

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class User : RealmObject() {

    @PrimaryKey
    var id : String? = null
    var cigarettesPerDay : Int? = null
    var priceOfPack : Double? = null
    var cigarettesPerPack : Int? = null
    var _currency : String? = null
    var quittingDate : Date? = null
    var willPower : WillPower? = null

    /**
     * Returns only the id, giving "null" when no id is set.
     */
    override fun toString(): String {
        return id.toString()
    }
}
