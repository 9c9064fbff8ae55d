/*
 * Realm-stored willpower value keyed by string id.
 */
package fr.evralix.android.entities

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class WillPower : RealmObject {

    @PrimaryKey
    var id : String? = null
    /**
     * Each new instance starts with the current time in milliseconds and a value of 1.0.
     */
    var timestamp : Long = Date().time
    var _value : Double = 1.0

    constructor() : super() {}

    override fun toString(): String {
        return id.toString()
    }
}
