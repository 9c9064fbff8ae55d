package fr.evralix.app.partners

import android.database.sqlite.SQLiteDatabase
import fr.evralix.android.runUntil
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 58: without a network, the app's events are kept by the analytics SDK behind its facade (Amplitude's event
 * store, under the signed-in user), and a failure the app reports is kept by Crashlytics for a later upload.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsRecordTest {
    @Test
    fun eventsAndReportedFailuresAreKeptOffline() {
        val (_, model) = launchSignedUp()
        val context = RuntimeEnvironment.getApplication()
        fun events() = context.databaseList().filter { it.startsWith("com.amplitude.api") && !it.endsWith("-journal") }.flatMap { store ->
            SQLiteDatabase.openDatabase(context.getDatabasePath(store).path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
                db.rawQuery("SELECT event FROM events", null).use { c -> buildList { while (c.moveToNext()) add(JSONObject(c.getString(0))) } }
            }
        }
        runUntil { events().any { it.optString("event_type") == "screenDisplayed" && it.optString("user_id") == model.userId } }
        assertTrue(events().any { it.optString("event_type") == "appLaunched" })

        // Crashlytics: the session's user, and the RevenueCat sign-in failure the session build reports.
        fun crashFiles() = context.filesDir.resolve(".crashlytics.v3").walk().filter { it.isFile }.toList()
        runUntil { crashFiles().any { it.name.startsWith("event") && "AppStoreException" in it.readText() } }
        assertTrue(crashFiles().any { it.name == "user-data" && model.userId in it.readText() })
    }
}
