/*
 * Upgrades the stored Realm schema in steps; each block runs when the stored version is at or
 * below its source version, so a version 0 database passes through both steps in order.
 */
package fr.evralix.android

import io.realm.DynamicRealm
import io.realm.RealmMigration

class DataMigration : RealmMigration {
	override fun migrate(realm: DynamicRealm?, oldVersion:Long, newVersion:Long) {
		val schema = realm?.schema ?: return

		var v:Int

		// DataVersion 0 to 1
		v = 0
		if (oldVersion <= v) {
			// Price changes from int to nullable double by copying into a temporary field,
			// removing the old field and renaming the copy.
			schema["User"]!!
				.addField("priceOfPack_tmp", Double::class.java)
				.setNullable("priceOfPack_tmp",true)
				.transform { obj -> obj.setDouble("priceOfPack_tmp", obj.getInt("priceOfPack").toDouble()) }
				.removeField("priceOfPack")
				.renameField("priceOfPack_tmp", "priceOfPack")
		}

		// DataVersion 1 to 2
		v = 1
		if (oldVersion <= v) {
			schema["Cigarette"]!!
				.addField("_feeling", String::class.java)
				.addField("_trigger", String::class.java)
				.addField("intensity", Int::class.java).setNullable("intensity",true)
		}
	}
}
