/*
 * Reports whether an older data store exists and loads it into the app.
 */
package fr.evralix.app.services

import fr.evralix.app.ui.KwitApp

interface KwitLegacyDatabase {
   val exists: Boolean
   suspend fun loadToModel(app: KwitApp)
}
