/*
 * Realm-stored cigarette event for a user, keyed by string id, with date, trigger, feeling and
 * optional intensity.
 */
package fr.evralix.android.entities

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class Cigarette : RealmObject() {
    @PrimaryKey
    var id : String? = null
    var _type : String? = null
    var date : Date? = null
    var _trigger: String? = null
    var _feeling : String? = null
    var user : User? = null
    var intensity : Int? = null

    companion object {
        /**
         * CRAVED and SMOKED are the two type strings the companion defines.
         */
        const val CRAVED = "CRAVED"
        const val SMOKED = "SMOKED"
    }

}
