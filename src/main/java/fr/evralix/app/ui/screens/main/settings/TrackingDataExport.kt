/*
 * Builds one table from the user's diary events and daily check-ins, sorted by time, and exports
 * it as an XLSX file and a CSV file. It then opens a mail draft with both files attached. Every
 * row keeps the same column order as the header, with an empty string wherever a value is absent.
 */
package fr.evralix.app.ui.screens.main.settings

import fr.evralix.app.i18n.getString
import fr.evralix.app.i18n.string
import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.model.DiaryEvent
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.Dated
import fr.evralix.stdlib.LocalDateTime
import fr.evralix.stdlib.extensions.toCsv
import fr.evralix.stdlib.extensions.toXlsxFiles
import fr.evralix.stdlib.jvm.createZipFile
import fr.evralix.stdlib.jvm.div
import java.io.IOException
import kotlin.text.Charsets

class TrackingDataExport(session: UiUserSession): KwitBaseSessionShortcuts(session) {

    /**
    * Exports the user's full tracking history to an XLSX file and a CSV file and opens
    * the system mail editor with both files attached.
    */
    @Throws(IOException::class)
    fun shareTrackingData() {
        // Eight column titles; the date cell is added in front of each row later, so each row
        // builder below supplies exactly seven values.
        val header = listOf("Date", "Type", "Intensité avant", "Sentiment",
            "Déclencheur", "Stratégie", "Intensité après", "Confiance")

        // Absent intensity, feeling, trigger or attempt becomes an empty string, keeping later
        // cells in their columns; the trailing empty cell fills the confidence column.
        val eventRows: List<Dated<List<String>>> = model.diaryEventsAll.map { event ->
            Dated(event.date, listOf(
                if (event.type == DiaryEvent.Type.cigarette) "J'ai fumé" else "J'ai résisté",
                event.intensity?.let { it.formatted() } ?: "",
                event.feeling?.let { it.string } ?: "",
                event.trigger?.let { it.string(true) } ?: "",
                event.attempt?.strategy?.string(true) ?: "",
                event.attempt?.intensityAfter?.toString() ?: "",
                "",
            ))
        }

        // The feeling column holds the category followed by the emotions in parentheses, such as
        // "A (b, c)"; null emotions still give "A ()".
        val checkinRows: List<Dated<List<String>>> = model.dailyCheckins.map { checkin ->
            Dated(checkin.date, listOf(
                "Suivi quotidien",
                "",
                "${getString(checkin.category)} (${checkin.emotions?.joinToString { getString(it) } ?: ""})",
                "", "", "",
                checkin.confidence?.let { getString(it) } ?: "",
            ))
        }

        // Each row starts with the human-readable local date, followed by its columns
        val allRows = (eventRows + checkinRows)
            .sortedBy { it.date }
            .map { listOf(it.date.toLocal().forHuman()) + it.value }

        // The header row must stay first, ahead of the date-sorted rows.
        val table = listOf(header) + allRows

        val xlsx = app.externalRoot/"donnees_medicales.xlsx"
        // Both files are written before the mail editor is opened, since the draft attaches them.
        xlsx.createZipFile(table.toXlsxFiles())

        val csv = app.externalRoot/"donnees_medicale.csv"
        csv.writeText(table.toCsv(), Charsets.UTF_8)

        services.share.openMailEditor(
            "",
            "Mes données Kwit",
            arrayOf(xlsx, csv),
            "Bonjour,\n\n" +
                "Voici mon historique de sevrage tabagique :\n\n" +
                "  Date d'arrêt : ${model.quitDateTime?.localDate?.formatted(DateFormatterStyle.FULL)}\n" +
                "  Nombre de cigarettes fumées par jour avant l'arrêt : ${model.cigarettesPerDay}\n",
        )

    }

    /**
     * Gives day/month/year hour:minute with zero padding, so day 5 and minute 7 become "05" and
     * "07".
     */
    private fun LocalDateTime.forHuman(): String
        = day.asInt.forLength(2) + "/" + month.asInt.forLength(2) + "/" + year.asInt.forLength(4) + " " + hour.asInt.forLength(2) + ":" + minute.asInt.forLength(2)
    /**
     * padStart only adds zeros and never truncates, so 123 with length 2 stays "123".
     */
    private fun Int.forLength(length: Int): String
        = toString().padStart(length, '0')

}
