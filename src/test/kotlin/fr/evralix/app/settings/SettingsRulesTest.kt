/*
 * Checks the settings and support rules on plain JVM code, with no activity involved. The
 * notification choices run through KwitLocalState over MemoryStore, an in-memory store that calls
 * its listeners on each write, so a view of a choice taken before a write still reads the new
 * value. The other tests cover the legal page address chosen from a language or a configured
 * template, the insurer's birth-date text format both ways, and the escaping rules of the CSV and
 * XLSX exports.
 */
package fr.evralix.app.settings

import fr.evralix.app.KwitNotifications.Category
import fr.evralix.app.model.KwitLocalState
import fr.evralix.model.firebase.GsmcLocalDateConverter
import fr.evralix.model.routing.LegalSection
import fr.evralix.stdlib.LocalDate
import fr.evralix.stdlib.datatypes.LanguageCode
import fr.evralix.stdlib.extensions.toCsv
import fr.evralix.stdlib.extensions.toXlsxFiles
import fr.evralix.stdlib.structures.KVStore
import fr.evralix.stdlib.structures.RawKVStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the settings and support jobs (35, 38, 40, 42) rest on. */
class SettingsRulesTest {
    @Test
    fun notificationCategoriesFollowTheirDefaultsAndEveryViewOfAStoredChoice() {
        val state = KwitLocalState(KVStore(MemoryStore()), notifsEnabledByDefault = true)
        // Goals follows notifsEnabledByDefault, while the daily check-in stays off even when that
        // default is true.
        assertTrue(state.notifsEnabled(Category.goals).get())
        assertFalse(state.notifsEnabled(Category.dailyCheckin).get())
        assertFalse(KwitLocalState(KVStore(MemoryStore()), notifsEnabledByDefault = false).notifsEnabled(Category.goals).get())
        // The daily affirmation's own question stores the choice the notification settings show.
        val affirmations = state.notifsEnabled(Category.dailyAffirmation)
        // The view is taken before the write below, so the next assertion shows it reads the
        // stored value each time rather than a copy taken when it was made.
        assertFalse(affirmations.get())
        state.dailyAffirmationNotifsEnabled = true
        assertTrue(affirmations.get())
    }

    @Test
    fun legalPagesAreInTheUsersLanguageElseEnglishAndAConfiguredAddressWins() {
        // French is served in its own language, while Spanish falls back to the English path.
        assertEquals("https://info.app.example/fr/faq", LegalSection.FAQ.getUrl(null, LanguageCode.fr))
        assertEquals("https://info.app.example/en/legal-information/privacy-policy", LegalSection.PRIVACY_POLICY.getUrl(null, LanguageCode.es))
        // A configured template wins over the built-in address, with its {locale} placeholder
        // replaced by the language code.
        assertEquals("https://help.example/ja/terms", LegalSection.TERMS_OF_USE.getUrl("https://help.example/{locale}/terms", LanguageCode.ja))
    }

    @Test
    fun theInsurerBirthDateIsSentAsDayMonthYearAndAMalformedOneIsRefused() {
        // The date is written day first, then month, then year, with zero padding.
        assertEquals("05/03/1987", GsmcLocalDateConverter(LocalDate.of(1987, 3, 5)))
        assertEquals(LocalDate.of(1987, 3, 5), GsmcLocalDateConverter.invokeReverse("05/03/1987"))
        // A month given by name does not parse, and the reverse conversion gives null instead of
        // throwing.
        assertNull(GsmcLocalDateConverter.invokeReverse("05/March/1987"))
    }

    @Test
    fun exportedCsvQuotesFieldsHoldingCommasQuotesOrLineBreaks() {
        // The third field holds a comma, doubled quotes and a raw line break, while the apostrophe
        // and accented letters of the second need no quoting.
        val table = listOf(listOf("Date", "Type", "Sentiment"), listOf("02/03/2026 08:05", "J'ai résisté", "Calme, \"fier\"\nvraiment"))
        // Rows are joined by CRLF with no break after the last row, and the line break inside the
        // quoted field stays a bare LF.
        assertEquals("Date,Type,Sentiment\r\n02/03/2026 08:05,J'ai résisté,\"Calme, \"\"fier\"\"\nvraiment\"", table.toCsv())
    }

    @Test
    fun exportedXlsxSheetHoldsEachCellAsEscapedTextAtItsReference() {
        // Twenty-seven cells put the last one in the 27th column, so its reference goes past Z to
        // AA1.
        val sheet = listOf(List(27) { "c$it" }, listOf("<a & b>")).toXlsxFiles().getValue("xl/worksheets/sheet1.xml").decodeToString()
        // The sheet's XML is the assertion message, so a failure prints what was written.
        assertTrue(sheet, "<c r=\"AA1\" t=\"inlineStr\"><is><t xml:space=\"preserve\">c26</t></is></c>" in sheet)
        assertTrue(sheet, "<c r=\"A2\" t=\"inlineStr\"><is><t xml:space=\"preserve\">&lt;a &amp; b&gt;</t></is></c>" in sheet)
    }

    /** A key-value store in memory that tells its listeners of each change, as the preferences do. */
    private class MemoryStore : RawKVStore {
        /**
         * Values are stored untyped, so each getter's as? cast gives null both for a missing key
         * and for a key stored with another type.
         */
        private val values = mutableMapOf<String, Any?>()
        private val listeners = mutableListOf<(String) -> Unit>()
        override fun addListener(callback: (String) -> Unit) { listeners += callback }
        /**
         * The value is stored before the listeners are called, so a listener that reads the key
         * sees the new value.
         */
        private fun put(key: String, value: Any?) { values[key] = value; listeners.forEach { it(key) } }
        override fun set(key: String, value: String?) = put(key, value)
        override fun set(key: String, value: Boolean?) = put(key, value)
        override fun set(key: String, value: Long?) = put(key, value)
        override fun getString(key: String) = values[key] as? String
        override fun getBoolean(key: String) = values[key] as? Boolean
        override fun getLong(key: String) = values[key] as? Long
        /**
         * Clearing empties the map without calling any listener.
         */
        override fun clearAll() = values.clear()
        /**
         * This returns the live map itself.
         */
        override fun getAll(): Map<String, Any?> = values
    }
}
