/*
 * Realm-stored achievement of a user, keyed by string id, with unlock flag, unlock date and rank.
 */
package fr.evralix.android.entities

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class Achievement : RealmObject() {
    @PrimaryKey
    var id : String? = null
    var user : User? = null
    var _type : String? = null
    var isUnlockedByUser = false
    var unlockDate : Date? = null
    var rank : Int = 0
}
